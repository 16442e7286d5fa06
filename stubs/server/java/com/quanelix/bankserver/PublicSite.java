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
        // Any request whose path holds the .asmx segment reaches the web methods, whatever its
        // HTTP method or content type. ASP.NET, by contrast, answers a script web service in JSON
        // only for a POST sent with a JSON content type.
        if (path.toLowerCase(Locale.US).contains("/mobileappwebservice.asmx/"))
            return webService(leaf, request);
        switch (leaf.toLowerCase(Locale.US)) {
            case "rsssouthbank.aspx":
                return rss();
            case "getcontent.aspx":
                return content(request.param("pageid"));
            case "xmlbranchlocatorsouthbank.aspx":
                return branches();
            case "datajson.json":
                return BankServer.Reply.json(realEstateLookups().toString());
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
        // A body that is not a JSON object is read here as an empty object, and any argument
        // missing from the call then falls back to "", 0 or "USD", so the call still answers.
        // ASP.NET's JSON web services instead fail such a call with a 500 error, both for an
        // unparsable body and for a missing parameter.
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
                return d(universities());
            case "GetMerchants":
                return d(merchants());
            case "GetAgeRangeProductsCategoriesJSON":
                return d(productCategories());
            case "GetProductContentsJSON":
                return productContent(in.has("ID") ? in.get("ID").getAsString() : "");
            case "GetRealEstateByTypeJSON":
                return d(realEstate(in));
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

    private static final java.time.format.DateTimeFormatter US_DATE = java.time.format.DateTimeFormatter.ofPattern("M/d/yyyy");

    /** Upcoming (from today) or past events; dates as M/d/yyyy, as the calendar screens read them. */
    private JsonArray events(boolean upcoming) {
        JsonArray out = new JsonArray();
        for (JsonObject e : list(data().root, "events")) {
            java.time.LocalDate d = BankData.date(str(e, "date"));
            if (d == null || (upcoming ? d.isBefore(BankData.today()) : !d.isBefore(BankData.today())))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("__type", "MobileAppWebService.Event");
            o.addProperty("ID", str(e, "id"));
            o.addProperty("Title", str(e, "title"));
            o.addProperty("FromDate", d.format(US_DATE));
            o.addProperty("ToDate", d.format(US_DATE));
            o.addProperty("Time", str(e, "time"));
            o.addProperty("Location", str(e, "place"));
            o.addProperty("LongLat", "");
            o.addProperty("Description", str(e, "description"));
            o.addProperty("EventImage", "");
            out.add(o);
        }
        return out;
    }

    private JsonArray universities() {
        JsonArray out = new JsonArray();
        for (JsonObject u : list(data().root, "universities")) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", str(u, "id"));
            o.addProperty("Title", str(u, "name"));
            JsonArray branches = new JsonArray();
            for (JsonObject b : list(u, "branches")) {
                JsonObject bo = new JsonObject();
                bo.addProperty("Title", str(b, "title"));
                bo.addProperty("Description", str(b, "description"));
                bo.addProperty("Latitude", str(b, "latitude"));
                bo.addProperty("Longitude", str(b, "longitude"));
                branches.add(bo);
            }
            o.add("UniversityBranches", branches);
            out.add(o);
        }
        return out;
    }

    private JsonArray merchants() {
        JsonArray out = new JsonArray();
        for (JsonObject c : list(data().root, "merchants")) {
            JsonObject o = new JsonObject();
            o.addProperty("__type", "MobileAppWebService.MerchantCategory");
            o.addProperty("ID", str(c, "categoryId"));
            o.addProperty("Title", str(c, "category"));
            JsonArray merchants = new JsonArray();
            for (JsonObject m : list(c, "items")) {
                JsonObject mo = new JsonObject();
                mo.addProperty("ID", str(m, "id"));
                mo.addProperty("Title", str(m, "name"));
                mo.addProperty("Logo", str(m, "logo"));
                mo.addProperty("Logo256", str(m, "logo"));
                mo.addProperty("YoutubeLink", str(m, "video"));
                mo.addProperty("Description", str(m, "description"));
                JsonArray branches = new JsonArray();
                for (JsonObject b : list(m, "branches")) {
                    JsonObject bo = new JsonObject();
                    bo.addProperty("ID", str(b, "id"));
                    bo.addProperty("Title", str(b, "title"));
                    bo.addProperty("Latitude", str(b, "latitude"));
                    bo.addProperty("Longitude", str(b, "longitude"));
                    bo.addProperty("Mobile", str(b, "mobile"));
                    bo.addProperty("Phone", str(b, "phone"));
                    bo.addProperty("Description", str(b, "description"));
                    bo.addProperty("Fax", str(b, "fax"));
                    branches.add(bo);
                }
                mo.add("MerchantsBranches", branches);
                merchants.add(mo);
            }
            o.add("Merchants", merchants);
            out.add(o);
        }
        return out;
    }

    /** The product categories, each with its products as related pages and its sub-nodes. */
    private JsonArray productCategories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : list(data().root, "products")) {
            JsonObject o = node(str(c, "categoryId"), str(c, "category"), "", str(c, "apr"), "");
            JsonArray related = new JsonArray();
            for (JsonObject p : list(c, "items"))
                related.add(node(str(p, "id"), str(p, "title"), CONTENT_BASE + str(p, "id"), "", str(p, "content")));
            o.add("RelatedPages", related);
            o.add("SubNodes", subNodes(c));
            out.add(o);
        }
        return out;
    }

    /** One node of the products tree in the fields that the product lists read (no image or other links). */
    private static JsonObject node(String id, String title, String link, String apr, String summary) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("Title", title);
        o.addProperty("Image", "");
        o.addProperty("Link", link);
        o.addProperty("SimulatorLink", "");
        o.addProperty("MoreLink", "");
        o.addProperty("APR", apr);
        o.addProperty("PageSummary", summary);
        return o;
    }

    /** A node's sub-nodes (the lists of Products2Activity and Products3Activity), each with its own. */
    private static JsonArray subNodes(JsonObject node) {
        JsonArray out = new JsonArray();
        for (JsonObject n : list(node, "subNodes")) {
            JsonObject o = node(str(n, "id"), str(n, "title"), "", str(n, "apr"), str(n, "content"));
            o.add("RelatedPages", new JsonArray());
            o.add("SubNodes", subNodes(n));
            out.add(o);
        }
        return out;
    }

    /** The product node with this id: a category, one of its products, or a sub-node at any depth. */
    private static JsonObject product(java.util.List<JsonObject> nodes, String id) {
        for (JsonObject n : nodes) {
            if (id.equals(str(n, "id")) || id.equals(str(n, "categoryId")))
                return n;
            JsonObject found = product(list(n, "items"), id);
            if (found == null)
                found = product(list(n, "subNodes"), id);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A product page: its content, and for a category with an APR the APR page (APRInfo). */
    private BankServer.Reply productContent(String id) {
        JsonObject p = id.isEmpty() ? null : product(list(data().root, "products"), id);
        if (p == null)
            return d(new JsonObject());
        String title = p.has("title") ? str(p, "title") : str(p, "category");
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("Title", title);
        o.addProperty("Content", "<h3>" + Xml.esc(title) + "</h3><p>" + Xml.esc(str(p, "content")) + "</p>");
        if (p.has("aprInfo"))
            o.addProperty("APRInfo", str(p, "aprInfo"));
        return d(o);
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

    // ===== real estate =====

    private JsonObject realEstateData() {
        return data().root.getAsJsonObject("realEstate");
    }

    /** Real-Estate/Library/Datajson.json: the filter lists (Types, Caza, Region, Surface, Price). */
    private JsonObject realEstateLookups() {
        JsonObject re = realEstateData();
        JsonObject out = new JsonObject();
        String[][] lists = {{"Types", "types"}, {"Caza", "cazas"}, {"Region", "regions"}, {"Surface", "surfaces"}, {"Price", "prices"}};
        for (String[] l : lists) {
            JsonArray a = new JsonArray();
            for (JsonObject o : list(re, l[1])) {
                JsonObject copy = o.deepCopy();
                copy.addProperty("Published", "true");
                copy.addProperty("DateCreated", "2026-09-01");
                a.add(copy);
            }
            out.add(l[0], a);
        }
        return out;
    }

    private static String filterValue(JsonObject in, String name) {
        if (!in.has(name) || in.get(name).isJsonNull())
            return "";
        String v = in.get(name).getAsString().trim();
        return v.equals("0") ? "" : v;
    }

    private static JsonObject byId(java.util.List<JsonObject> items, String id) {
        for (JsonObject o : items)
            if (str(o, "ID").equals(id))
                return o;
        return null;
    }

    private static boolean inRange(JsonObject range, double value) {
        return range == null || (value >= BankData.num(range, "Min") && value <= BankData.num(range, "Max"));
    }

    /**
     * Listings of one kind (Type: the name of a top type, e.g. "Residential"), narrowed by the
     * filter's ids: Category (a type), Caza, Region, Surface and Price (ranges). An empty or
     * absent filter takes all.
     */
    private JsonArray realEstate(JsonObject in) {
        JsonObject re = realEstateData();
        java.util.List<JsonObject> types = list(re, "types");
        String kind = filterValue(in, "Type");
        String category = filterValue(in, "Category");
        String caza = filterValue(in, "Caza");
        String region = filterValue(in, "Region");
        JsonObject surface = filterValue(in, "Surface").isEmpty() ? null : byId(list(re, "surfaces"), filterValue(in, "Surface"));
        JsonObject price = filterValue(in, "Price").isEmpty() ? null : byId(list(re, "prices"), filterValue(in, "Price"));
        JsonArray out = new JsonArray();
        for (JsonObject l : list(re, "listings")) {
            JsonObject type = byId(types, str(l, "type"));
            JsonObject parent = type == null ? null : byId(types, str(type, "ParentID"));
            if (!kind.isEmpty() && (parent == null || !str(parent, "Name").equalsIgnoreCase(kind)))
                continue;
            if (!category.isEmpty() && !category.equals(str(l, "type")) && !(parent != null && category.equals(str(parent, "ID"))))
                continue;
            if (!caza.isEmpty() && !caza.equals(str(l, "caza")))
                continue;
            if (!region.isEmpty() && !region.equals(str(l, "region")))
                continue;
            if (!inRange(surface, BankData.num(l, "surface")) || !inRange(price, BankData.num(l, "price")))
                continue;
            JsonObject cazaO = byId(list(re, "cazas"), str(l, "caza"));
            JsonObject regionO = byId(list(re, "regions"), str(l, "region"));
            JsonObject o = new JsonObject();
            o.addProperty("__type", "MobileAppWebService.RealEstate");
            o.addProperty("ID", str(l, "id"));
            o.addProperty("Name", str(l, "name"));
            o.addProperty("Description", str(l, "description"));
            o.addProperty("CazaID", str(l, "caza"));
            o.addProperty("RegionID", str(l, "region"));
            o.addProperty("SurfaceArea", String.format(Locale.US, "%,.0f", BankData.num(l, "surface")));
            o.addProperty("SurfaceAreaUnit", "m2");
            o.addProperty("Price", String.format(Locale.US, "%,.0f", BankData.num(l, "price")));
            o.addProperty("PriceUnit", "USD");
            o.addProperty("CategoryID", str(l, "type"));
            o.addProperty("ParentCategoryID", parent == null ? "" : str(parent, "ID"));
            o.addProperty("Category", type == null ? "" : str(type, "Name"));
            o.addProperty("Caza", str(cazaO, "Name"));
            o.addProperty("Region", str(regionO, "Name"));
            o.addProperty("Image", str(l, "image"));
            o.addProperty("ImagePlan", str(l, "plan"));
            o.addProperty("PDF", str(l, "pdf"));
            o.addProperty("Published", "true");
            o.addProperty("DateCreated", str(l, "published"));
            out.add(o);
        }
        return out;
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
                return BankServer.Reply.xml(Xml.HEAD + "<page>" + Xml.el("ErrorId", "") + Xml.el("ErrorMsg", "") + Xml.el("stylesheet", "")
                        + Xml.el("content", "<h3>" + Xml.esc(str(n, "title")) + "</h3><p>" + Xml.esc(str(n, "content")) + "</p>")
                        + "</page>");
        for (JsonObject c : list(data().root, "products"))
            for (JsonObject p : list(c, "items"))
                if (str(p, "id").equals(pageId))
                    return BankServer.Reply.xml(Xml.HEAD + "<page>" + Xml.el("ErrorId", "") + Xml.el("ErrorMsg", "") + Xml.el("stylesheet", "")
                            + Xml.el("content", "<h3>" + Xml.esc(str(p, "title")) + "</h3><p>" + Xml.esc(str(p, "content")) + "</p>")
                            + "</page>");
        return BankServer.Reply.xml(Xml.HEAD + "<page>" + Xml.el("ErrorId", "ERR") + Xml.el("ErrorMsg", "Page not found")
                + Xml.el("content", "") + Xml.el("stylesheet", "") + "</page>");
    }

    /** Branches by governorate (mouhafaza): a list of items, then the governorate's name. */
    private BankServer.Reply branches() {
        Map<String, StringBuilder> byGovernorate = new LinkedHashMap<>();
        for (JsonObject b : list(data().root, "branches")) {
            StringBuilder items = byGovernorate.computeIfAbsent(str(b, "governorate"), k -> new StringBuilder());
            items.append("<item>").append(Xml.el("name", str(b, "name")))
                    .append(Xml.el("type", "Branches and deposit ATMs"))
                    .append(Xml.el("x", str(b, "latitude"))).append(Xml.el("y", str(b, "longitude")))
                    .append(Xml.el("adr", str(b, "address"))).append(Xml.el("manager", str(b, "manager")))
                    .append(Xml.el("tel", str(b, "phone"))).append(Xml.el("fax", str(b, "fax")))
                    .append(Xml.el("URL", "")).append(Xml.el("LineExtension", str(b, "extension")))
                    .append(Xml.el("ATMservice", "true".equals(str(b, "atm")) ? "Yes" : "No")).append("</item>");
            if ("true".equals(str(b, "atm")))
                items.append("<item>").append(Xml.el("name", str(b, "name") + " ATM")).append(Xml.el("type", "ATM"))
                        .append(Xml.el("x", str(b, "latitude"))).append(Xml.el("y", str(b, "longitude")))
                        .append(Xml.el("adr", str(b, "address"))).append(Xml.el("manager", "")).append(Xml.el("tel", ""))
                        .append(Xml.el("fax", "")).append(Xml.el("URL", "")).append(Xml.el("LineExtension", ""))
                        .append(Xml.el("ATMservice", "Yes")).append("</item>");
        }
        StringBuilder sb = new StringBuilder(Xml.HEAD).append("<mouhafazat>");
        for (Map.Entry<String, StringBuilder> g : byGovernorate.entrySet())
            sb.append("<mouhafaza><lst>").append(g.getValue()).append("</lst>").append(Xml.el("name", g.getKey())).append("</mouhafaza>");
        sb.append("</mouhafazat>");
        return BankServer.Reply.xml(sb.toString());
    }

    /** Useful numbers and links by category: the title, then a list of items (title, tel, link). */
    private BankServer.Reply usefulLinks() {
        StringBuilder sb = new StringBuilder(Xml.HEAD).append("<categories>");
        for (JsonObject c : list(data().root, "usefulLinks")) {
            sb.append("<category>").append(Xml.el("title", str(c, "category"))).append("<lst>");
            for (JsonObject l : list(c, "items"))
                sb.append("<item>").append(Xml.el("title", str(l, "title"))).append(Xml.el("tel", str(l, "tel")))
                        .append(Xml.el("link", str(l, "url"))).append("</item>");
            sb.append("</lst></category>");
        }
        sb.append("</categories>");
        return BankServer.Reply.xml(sb.toString());
    }
}
