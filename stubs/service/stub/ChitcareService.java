/*
 * Stand-in for the company's web service (ChitcareServices.svc), which can't be had here. It
 * listens on 127.0.0.1 port 80, answers the app's POSTs under /ChitcareServices.svc (paths
 * matched without regard to case) with answers computed from data.json, and GET
 * /CMPLogo/CompanyLogo.PNG with a plain placeholder logo. The names it answers for are mapped to
 * this machine by the hosts file beside it. It serves http only.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stub.ChitcareService -Dexec.classpathScope=test
 * (an optional argument names the folder that holds data.json and CompanyLogo.png).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChitcareService {

    private static final String SERVICE = "/chitcareservices.svc/";
    private static final String LOGO = "/cmplogo/companylogo.png";
    private static final String[] CALLS = {"CompanyPersonalDetails", "Login", "BranchesFill",
            "CompanyInformation", "CollectionInformation", "OutstandingInformation",
            "CompanyInvestment", "BidPayableOutstanding", "BussAgntPerformanceInformation",
            "CashAndBankInformation", "ChitRefAutoFillInformation",
            "CollectionAgentOutstandingInformation", "GetAddress",
            "ChitReferenceWiseOutstandingInformation"};

    private final JSONObject data;
    private final byte[] logo;
    /** The day the stand-in started: every "daysAgo" and "monthsAgo" counts back from it. */
    private final Calendar today = Calendar.getInstance();

    ChitcareService(File folder) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()),
                StandardCharsets.UTF_8));
        logo = Files.readAllBytes(new File(folder, "CompanyLogo.png").toPath());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/service"));
        System.out.println("ChitcareService stand-in listening on 127.0.0.1:80");
    }

    public static HttpServer start(File folder) throws IOException, JSONException {
        ChitcareService service = new ChitcareService(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.equals(LOGO) && exchange.getRequestMethod().equals("GET")) {
                body = logo;
                type = "image/png";
            } else if (path.startsWith(SERVICE) && exchange.getRequestMethod().equals("POST")) {
                String call = path.substring(SERVICE.length());
                for (String name : CALLS) {
                    if (name.equalsIgnoreCase(call)) {
                        JSONObject request = new JSONObject(new String(
                                exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        body = new JSONObject().put(name + "Result", answer(name, request))
                                .toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (JSONException | ParseException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Object answer(String call, JSONObject request) throws JSONException, ParseException {
        switch (call) {
            case "CompanyPersonalDetails":
                return new JSONObject().put("CompnayName", data.getString("company"));
            case "Login":
                return login(request.getJSONObject("LoginRequest"));
            case "BranchesFill":
                return data.getJSONArray("branches");
            case "CompanyInformation":
                return new JSONArray().put(subscribers(request.getJSONObject("CompanyInformationRequest")));
            case "CollectionInformation":
                return new JSONArray().put(collections(request.getJSONObject("CollectionDetailsRequest")));
            case "OutstandingInformation":
                return new JSONArray().put(outstanding(request.getJSONObject("OutstandingDetailsRequest")));
            case "CompanyInvestment":
                return investment(request.getJSONObject("CompanyInvestmentRequest"));
            case "BidPayableOutstanding":
                return bidPayables(request.getJSONObject("BidPayableOutstandigRequest"));
            case "BussAgntPerformanceInformation":
                return agents(request.getJSONObject("BusinessAgentPerformanceRequest"));
            case "CashAndBankInformation":
                return accounts(request.getJSONObject("CompanyInformationRequest"));
            case "ChitRefAutoFillInformation":
                return autoFill(request.getJSONObject("ChitRefAutoFillRequest"));
            case "CollectionAgentOutstandingInformation":
                return dues(request.getJSONObject("CollectionAgentWiseOutstandingDetailsRequest"));
            case "GetAddress":
                return address(request.getJSONObject("PersonsAddressRequest").getInt("id"));
            default: // ChitReferenceWiseOutstandingInformation
                return instalments(request.getJSONObject("PersonIDRequest").getInt("id"));
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("UserName").equals(request.optString("UserName"))
                    && user.getString("UserPwd").equals(request.optString("UserPwd"))) {
                return new JSONObject().put("Result", "Success")
                        .put("UserName", user.getString("UserName")).put("UserId", user.getInt("UserId"));
            }
        }
        return new JSONObject().put("Result", "Invalid user name or password").put("UserName", "");
    }

    /** The records of the request's branch, or of every branch for BranchId 0. */
    private JSONObject[] ofBranch(String records, JSONObject request) throws JSONException {
        int branch = request.getInt("BranchId");
        JSONArray all = data.getJSONArray(records);
        List<JSONObject> kept = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (branch == 0 || all.getJSONObject(i).getInt("branch") == branch) {
                kept.add(all.getJSONObject(i));
            }
        }
        return kept.toArray(new JSONObject[0]);
    }

    private JSONObject subscribers(JSONObject request) throws JSONException {
        Map<String, Double> count = zeros("NPS", "PS", "SF");
        for (JSONObject s : ofBranch("subscribers", request)) {
            count.merge(s.getString("category"), 1.0, Double::sum);
        }
        return withTotal(count);
    }

    /** Dues fallen due by ASOnDate, in lakhs. */
    private JSONObject outstanding(JSONObject request) throws JSONException, ParseException {
        Date asOn = parse(request.getString("ASOnDate"));
        Map<String, Double> amount = zeros("NPS", "PS", "SF");
        for (JSONObject s : ofBranch("subscribers", request)) {
            JSONArray dues = s.getJSONArray("dues");
            for (int i = 0; i < dues.length(); i++) {
                if (!daysAgo(dues.getJSONArray(i).getInt(0)).after(asOn)) {
                    amount.merge(s.getString("category"), lakhs(dues.getJSONArray(i).getDouble(1)), Double::sum);
                }
            }
        }
        return withTotal(amount);
    }

    private JSONObject collections(JSONObject request) throws JSONException, ParseException {
        Date from = parse(request.getString("FromDate"));
        Date to = parse(request.getString("ToDate"));
        Map<String, Double> amount = zeros("cash", "ChequeDD", "RTGSNEFT", "Adj");
        for (JSONObject r : ofBranch("receipts", request)) {
            Date day = daysAgo(r.getInt("daysAgo"));
            if (!day.before(from) && !day.after(to)) {
                amount.merge(r.getString("mode"), r.getDouble("amount"), Double::sum);
            }
        }
        return withTotal(amount);
    }

    private JSONObject investment(JSONObject request) throws JSONException {
        double dividend = 0, investment = 0, vacant = 0;
        for (JSONObject r : ofBranch("investments", request)) {
            dividend += r.getDouble("Dividend");
            investment += r.getDouble("Investment");
            vacant += r.getDouble("VacantCount");
        }
        return new JSONObject().put("Dividend", dividend).put("Investment", investment)
                .put("VacantCount", vacant);
    }

    /** Amounts in lakhs, by days pending: over 90, 30 to 90, 15 to 30, under 15. */
    private JSONObject bidPayables(JSONObject request) throws JSONException {
        Map<String, Double> amount = zeros("Above90", "Btn30_90", "Btn15_30", "Less15");
        for (JSONObject r : ofBranch("bidPayables", request)) {
            int days = r.getInt("daysPending");
            String bucket = days > 90 ? "Above90" : days >= 30 ? "Btn30_90" : days >= 15 ? "Btn15_30" : "Less15";
            amount.merge(bucket, lakhs(r.getDouble("amount")), Double::sum);
        }
        return withTotal(amount);
    }

    private JSONArray agents(JSONObject request) throws JSONException, ParseException {
        Date from = parse(request.getString("FromDate"));
        Date to = parse(request.getString("ToDate"));
        Map<String, long[]> business = new LinkedHashMap<>();
        for (JSONObject r : ofBranch("agentBusiness", request)) {
            Date day = daysAgo(r.getInt("daysAgo"));
            if (!day.before(from) && !day.after(to)) {
                long[] sum = business.computeIfAbsent(r.getString("agent"), k -> new long[2]);
                sum[0] += r.getLong("amount");
                sum[1]++;
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, long[]> e : business.entrySet()) {
            rows.put(new JSONObject().put("AgntName", e.getKey()).put("BusinessAmt", e.getValue()[0])
                    .put("BusinessCount", e.getValue()[1]));
        }
        return rows;
    }

    private JSONArray accounts(JSONObject request) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject r : ofBranch("accounts", request)) {
            rows.put(new JSONObject().put("AccountName", r.getString("AccountName"))
                    .put("Balance", String.format(Locale.ROOT, "%.2f Dr", r.getDouble("Balance"))));
        }
        return rows;
    }

    /** Type 0: chit references, 10: groups, 5: persons; Enl_ID carries the id of what is listed. */
    private JSONArray autoFill(JSONObject request) throws JSONException {
        int type = request.getInt("Type");
        String prefix = request.optString("Prefix");
        JSONArray rows = new JSONArray();
        JSONArray list = data.getJSONArray(type == 10 ? "groups" : type == 5 ? "persons" : "enrolments");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            JSONObject row = type == 10 ? item(r.getInt("GrpId"), r.getString("GrpRef"), "", "")
                    : type == 5 ? item(r.getInt("PrId"), "", r.getString("Name"), "")
                    : item(r.getInt("Enl_ID"), chitRef(r), person(r.getInt("PrId")).getString("Name"),
                    r.getString("TrNo"));
            if ((row.getString("GrpRef") + row.getString("SubName")).startsWith(prefix)) {
                rows.put(row);
            }
        }
        return rows;
    }

    private static JSONObject item(int id, String grpRef, String subName, String trNo) throws JSONException {
        return new JSONObject().put("Enl_ID", id).put("GrpRef", grpRef).put("SubName", subName)
                .put("TrNo", trNo);
    }

    /** The dues of the enrolments that match the nonzero PrID, GrpId and EnlID (all of them for 0s). */
    private JSONArray dues(JSONObject request) throws JSONException {
        int person = request.getInt("PrID"), group = request.getInt("GrpId"), enrolment = request.getInt("EnlID");
        JSONArray rows = new JSONArray();
        JSONArray list = data.getJSONArray("enrolments");
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            JSONObject d = e.optJSONObject("dues");
            if (d == null || (person != 0 && e.getInt("PrId") != person)
                    || (group != 0 && e.getInt("GrpId") != group)
                    || (enrolment != 0 && e.getInt("Enl_ID") != enrolment)) {
                continue;
            }
            double total = d.getDouble("Due") + d.getDouble("Penality") + d.getDouble("Others")
                    + d.getDouble("NoticeCharges");
            rows.put(new JSONObject(d.toString()).put("Enl_ID", e.getInt("Enl_ID"))
                    .put("GrpRef", chitRef(e)).put("Total", total));
        }
        return rows;
    }

    private JSONArray address(int id) throws JSONException {
        JSONObject person = person(id);
        return person.length() == 0 ? new JSONArray() : new JSONArray().put(person);
    }

    private JSONArray instalments(int enrolmentId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray list = data.getJSONArray("enrolments");
        SimpleDateFormat month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("Enl_ID") != enrolmentId) {
                continue;
            }
            JSONArray instalments = list.getJSONObject(i).getJSONArray("instalments");
            for (int j = 0; j < instalments.length(); j++) {
                JSONObject row = new JSONObject(instalments.getJSONObject(j).toString());
                Calendar c = (Calendar) today.clone();
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, -row.getInt("monthsAgo"));
                row.remove("monthsAgo");
                rows.put(row.put("Month", month.format(c.getTime())));
            }
        }
        return rows;
    }

    private String chitRef(JSONObject enrolment) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getInt("GrpId") == enrolment.getInt("GrpId")) {
                return groups.getJSONObject(i).getString("GrpRef") + "/" + enrolment.getString("TrNo");
            }
        }
        return enrolment.getString("TrNo");
    }

    private JSONObject person(int id) throws JSONException {
        JSONArray persons = data.getJSONArray("persons");
        for (int i = 0; i < persons.length(); i++) {
            if (persons.getJSONObject(i).getInt("PrId") == id) {
                return persons.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The parts of an answer, in order, each at 0 until records add to it. */
    private static Map<String, Double> zeros(String... parts) {
        Map<String, Double> map = new LinkedHashMap<>();
        for (String part : parts) {
            map.put(part, 0.0);
        }
        return map;
    }

    /** The parts as they are, and their sum as Total. */
    private static JSONObject withTotal(Map<String, Double> parts) throws JSONException {
        JSONObject result = new JSONObject();
        double total = 0;
        for (Map.Entry<String, Double> part : parts.entrySet()) {
            result.put(part.getKey(), part.getValue());
            total += part.getValue();
        }
        return result.put("Total", total);
    }

    private static double lakhs(double rupees) {
        return rupees / 100000;
    }

    private Date daysAgo(int days) {
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, -days);
        return c.getTime();
    }

    private static Date parse(String date) throws ParseException {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(date);
    }
}
