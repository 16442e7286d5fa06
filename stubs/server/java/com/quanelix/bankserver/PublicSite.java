package com.quanelix.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static com.quanelix.bankserver.BankData.list;
import static com.quanelix.bankserver.BankData.str;

/**
 * The bank's public web site: the mobile web service (MobileAppWebService.asmx, JSON in and out,
 * the answer under "d") and the mobile-app feeds (RSS news, page contents, branches, links).
 */
final class PublicSite {

    static final String CONTENT_BASE = "https://www.mobilebank.example/mobile-app/getcontent.aspx?pageid=";

    private BankData data() {
        return BankServer.data;
    }

    BankServer.Reply handle(BankServer.Request request) {
        String path = request.path;
        String leaf = path.substring(path.lastIndexOf('/') + 1);
        if (path.toLowerCase(Locale.US).contains("/mobileappwebservice.asmx/"))
            return webService(leaf, request);
        switch (leaf.toLowerCase(Locale.US)) {
            case "rsssouthbank.aspx":
                return rss();
            case "getcontent.aspx":
                return content(request.param("pageid"));
            case "xmlbranchlocatorsouthbank.aspx":
                return branches();
            case "xmlusefulinfo.aspx":
            case "xmlusefulinfosouthbank.aspx":
            case "xmlusefulinfoltby.aspx":
                return usefulLinks();
            default:
                return BankServer.Reply.status(404, "text/plain", "Not found: " + path);
        }
    }

    // ===== web service =====

    private BankServer.Reply webService(String method, BankServer.Request request) {
        JsonObject in;
        try {
            in = request.body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        } catch (Exception e) {
            in = new JsonObject();
        }
        JsonObject products = data().root.getAsJsonObject("loanProducts");
        if (products.has(method))
            return d(simulate(method, products.getAsJsonObject(method), in));
        switch (method) {
            case "GetUniversities":
                return d(data().root.getAsJsonArray("universities"));
            case "GetMerchants":
                return d(data().root.getAsJsonArray("merchants"));
            case "GetUpcomingEventsDetailsJSON":
                return d(events(true));
            case "GetPreviousEventsDetailsJSON":
                return d(events(false));
            default:
                return BankServer.Reply.status(500, "application/json; charset=utf-8",
                        "{\"Message\":\"Unknown web method " + method + ".\",\"ExceptionType\":\"System.InvalidOperationException\"}");
        }
    }

    private static BankServer.Reply d(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("d", value);
        return BankServer.Reply.json(o.toString());
    }

    private JsonArray events(boolean upcoming) {
        JsonArray out = new JsonArray();
        for (JsonObject e : list(data().root, "events")) {
            java.time.LocalDate d = BankData.date(str(e, "date"));
            if (d != null && (upcoming ? !d.isBefore(BankData.today()) : d.isBefore(BankData.today())))
                out.add(e);
        }
        return out;
    }

    static double number(JsonObject in, String... names) {
        for (String n : names)
            if (in.has(n)) {
                double v = BankData.parseAmount(in.get(n).getAsString().replace("months", ""));
                if (!Double.isNaN(v))
                    return v;
            }
        return 0;
    }

    /** The monthly instalment of an amortised loan: P r / (1 - (1 + r)^-n). */
    static double instalment(double principal, double yearlyRate, int months) {
        if (months <= 0)
            return principal;
        double r = yearlyRate / 100 / 12;
        if (r == 0)
            return principal / months;
        return principal * r / (1 - Math.pow(1 + r, -months));
    }

    private static String whole(double v) {
        return String.format(Locale.US, "%.0f", v);
    }

    /** A loan simulation computed from the amount, period (months), grace and the product's rate. */
    private JsonElement simulate(String method, JsonObject product, JsonObject in) {
        String currency = in.has("Currency") ? in.get("Currency").getAsString().toUpperCase(Locale.US) : "USD";
        JsonObject rates = product.getAsJsonObject("rates");
        if (!rates.has(currency))
            currency = "USD";
        double rate = rates.get(currency).getAsDouble();
        double price = number(in, "LoanAmount", "TotalAmount", "PurchasePrice", "CarPrice", "MotoPrice");
        double down = number(in, "DownPayment", "SelfFinancing");
        double principal = Math.max(0, price - down);
        int months = (int) number(in, "LoanPeriod", "LoanDuration", "MonthsLoanPeriod", "Period");
        int grace = (int) number(in, "MonthsGracePeriod", "Grace", "GracePeriodOnAll");
        int graceOnPrincipal = (int) number(in, "GracePeriodOnPrincipale");

        if (method.equals("GetHousingLoanJSON"))
            return housing(principal, rate, months, grace, graceOnPrincipal);

        // during a grace period interest accrues on the principal and is repaid with it
        double financed = principal * Math.pow(1 + rate / 100 / 12, grace);
        double monthly = instalment(financed, rate, months);
        double total = monthly * months;
        if (method.equals("GetSolarHeaterLoanJSON"))
            return new com.google.gson.JsonPrimitive(currency + " " + String.format(Locale.US, "%,.0f", monthly * 12));

        Map<String, String> d = new LinkedHashMap<>();
        d.put("__type", "MobileAppWebService." + method.replace("JSON", "").replace("Get", "") + "Result");
        d.put("LoanAmount", whole(principal));
        d.put("LoanPeriod", months + " months");
        if (grace > 0)
            d.put("GracePeriod", grace + " months");
        d.put("InterestRate", String.format(Locale.US, "%.2f", rate));
        d.put("MonthlyInstallment", whole(monthly));
        d.put("TotalRepaymentAmount", whole(total));
        d.put("TotalInterest", whole(total - principal));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : d.entrySet())
            o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private JsonElement housing(double principal, double rate, int months, int graceAll, int gracePrincipal) {
        JsonObject o = new JsonObject();
        o.addProperty("__type", "MobileAppWebService.HousingLoanResult");
        o.addProperty("LoanAmount", whole(principal));
        o.addProperty("TotalPeriod", (months + graceAll + gracePrincipal) + " months");
        o.addProperty("InterestRate", String.format(Locale.US, "%.2f", rate));
        JsonArray phases = new JsonArray();
        double r = rate / 100 / 12;
        double balance = principal;
        int id = 1;
        if (graceAll > 0) {
            phases.add(phase(id++, "Months 1-" + graceAll + " (grace on all)", 0));
            balance = balance * Math.pow(1 + r, graceAll);
        }
        if (gracePrincipal > 0) {
            phases.add(phase(id++, "Months " + (graceAll + 1) + "-" + (graceAll + gracePrincipal) + " (interest only)", balance * r));
        }
        int start = graceAll + gracePrincipal + 1;
        phases.add(phase(id, "Months " + start + "-" + (start + months - 1), instalment(balance, rate, months)));
        o.add("MonthlyInstallments", phases);
        return o;
    }

    private static JsonObject phase(int id, String description, double value) {
        JsonObject p = new JsonObject();
        p.addProperty("ID", String.valueOf(id));
        p.addProperty("Description", description);
        p.addProperty("Value", whole(value));
        return p;
    }

    // ===== feeds =====

    private BankServer.Reply rss() {
        StringBuilder sb = new StringBuilder(Xml.HEAD).append("<rss version=\"2.0\"><channel>");
        for (JsonObject n : list(data().root, "news")) {
            sb.append("<item>")
                    .append(Xml.el("title", str(n, "title")))
                    .append(Xml.el("link", CONTENT_BASE + str(n, "id")))
                    .append(Xml.el("pubDate", str(n, "pubDate")))
                    .append(Xml.el("description", str(n, "description")))
                    .append(Xml.el("image", str(n, "image")))
                    .append(Xml.el("isExternal", "false"))
                    .append("</item>");
        }
        sb.append("</channel></rss>");
        return BankServer.Reply.xml(sb.toString());
    }

    private BankServer.Reply content(String pageId) {
        for (JsonObject n : list(data().root, "news"))
            if (str(n, "id").equals(pageId))
                return BankServer.Reply.xml(Xml.HEAD + "<page>" + Xml.el("ErrorId", "") + Xml.el("ErrorMsg", "")
                        + Xml.el("content", "<h3>" + Xml.esc(str(n, "title")) + "</h3><p>" + Xml.esc(str(n, "content")) + "</p>")
                        + Xml.el("stylesheet", "") + "</page>");
        for (JsonObject c : list(data().root, "products"))
            for (JsonObject p : list(c, "items"))
                if (str(p, "id").equals(pageId))
                    return BankServer.Reply.xml(Xml.HEAD + "<page>" + Xml.el("ErrorId", "") + Xml.el("ErrorMsg", "")
                            + Xml.el("content", "<h3>" + Xml.esc(str(p, "title")) + "</h3><p>" + Xml.esc(str(p, "content")) + "</p>")
                            + Xml.el("stylesheet", "") + "</page>");
        return BankServer.Reply.xml(Xml.HEAD + "<page>" + Xml.el("ErrorId", "ERR") + Xml.el("ErrorMsg", "Page not found")
                + Xml.el("content", "") + Xml.el("stylesheet", "") + "</page>");
    }

    private BankServer.Reply branches() {
        StringBuilder sb = new StringBuilder(Xml.HEAD).append("<branches>");
        for (JsonObject b : list(data().root, "branches")) {
            sb.append("<branch>");
            for (String k : new String[]{"governorate", "name", "address", "phone", "fax", "latitude", "longitude", "hours"})
                sb.append(Xml.el(k, str(b, k)));
            sb.append(Xml.el("atm", str(b, "atm")));
            sb.append("</branch>");
        }
        sb.append("</branches>");
        return BankServer.Reply.xml(sb.toString());
    }

    private BankServer.Reply usefulLinks() {
        StringBuilder sb = new StringBuilder(Xml.HEAD).append("<links>");
        for (JsonObject l : list(data().root, "usefulLinks"))
            sb.append("<link>").append(Xml.el("title", str(l, "title"))).append(Xml.el("url", str(l, "url"))).append("</link>");
        sb.append("</links>");
        return BankServer.Reply.xml(sb.toString());
    }
}
