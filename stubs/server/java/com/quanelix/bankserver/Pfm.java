package com.quanelix.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static com.quanelix.bankserver.BankData.array;
import static com.quanelix.bankserver.BankData.list;
import static com.quanelix.bankserver.BankData.num;
import static com.quanelix.bankserver.BankData.str;

/**
 * The FR-New-IB REST services (JSON, Authorization: the access token from signUser): personal
 * finance (expenses, categories, budgets, notifications, enrolment), user and lists of values.
 */
final class Pfm {

    private BankData data() {
        return BankServer.data;
    }

    private JsonObject pfm() {
        return data().root.getAsJsonObject("pfm");
    }

    private static BankServer.Reply ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        return BankServer.Reply.json(o.toString());
    }

    private static BankServer.Reply fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return BankServer.Reply.status(status, "application/json; charset=utf-8", o.toString());
    }

    private static JsonObject body(BankServer.Request request) {
        try {
            JsonElement e = JsonParser.parseString(request.body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    BankServer.Reply handle(BankServer.Request request) {
        String path = request.path.replaceFirst("^/(FR-New-IB|FR-DEMO|New-IB)", "");
        if (path.endsWith("/") && path.length() > 1)
            path = path.substring(0, path.length() - 1);
        // public calls (no session)
        if (path.equals("/user/landingPopup"))
            return BankServer.Reply.json("{\"show\":false}");
        if (path.equals("/user/demo"))
            return fail(404, "The demo is not offered");
        if (path.equals("/lov/countries"))
            return BankServer.Reply.json(pfm().getAsJsonArray("countries").toString());
        if (path.equals("/user/authenticate") && "refresh_token".equals(request.param("grant_type"))) {
            CoreBanking.Session s = BankServer.core.sessionByRefresh(request.param("refresh_token"));
            if (s == null)
                return fail(401, "Invalid refresh token");
            return BankServer.Reply.json(BankServer.core.sessionInfo(s).toString());
        }
        CoreBanking.Session s = BankServer.core.sessionByToken(request.header("Authorization"));
        if (s == null)
            return fail(401, "401");
        JsonObject c = data().customer(s.user);
        synchronized (data()) {
            return route(path, request, s, c);
        }
    }

    private BankServer.Reply route(String path, BankServer.Request request, CoreBanking.Session s, JsonObject c) {
        String method = request.method;
        String[] parts = path.split("/");
        switch (path) {
            case "/user/authenticate":
            case "/user/checkUser": {
                JsonObject o = new JsonObject();
                boolean enrolled = c.has("pfm") && c.get("pfm").getAsBoolean();
                o.addProperty("PFM", enrolled);
                JsonArray ids = c.has("portfolioIds") ? c.getAsJsonArray("portfolioIds") : new JsonArray();
                o.addProperty("portfolio", ids.size() > 0);
                o.addProperty("Fitness", false);
                o.add("portfolioIds", ids);
                o.addProperty("error", false);
                o.addProperty("message", "");
                return BankServer.Reply.json(o.toString());
            }
            case "/user/enroll":
                return BankServer.Reply.json(BankServer.core.sessionInfo(s).toString());
            case "/user/logout":
                return ok("Logged out");
            case "/user/PFM/enroll": {
                c.addProperty("pfm", true);
                JsonObject o = new JsonObject();
                o.addProperty("enrollementStartDate", BankData.today().format(BankData.ISO));
                return BankServer.Reply.json(o.toString());
            }
            case "/user/PFM/unenroll":
                c.addProperty("pfm", false);
                return ok("Unenrolled");
            case "/user/PFM/accounts":
                if (method.equals("GET")) {
                    JsonArray out = new JsonArray();
                    for (JsonObject a : data().accounts(c, "CURRENT"))
                        if (!c.has("pfmAccounts") || contains(c.getAsJsonArray("pfmAccounts"), str(a, "number")))
                            out.add(str(a, "number"));
                    return BankServer.Reply.json(out.toString());
                }
                c.add("pfmAccounts", body(request).has("accounts") ? body(request).getAsJsonArray("accounts") : new JsonArray());
                return ok("Accounts saved");
            case "/lov/kyc":
                return BankServer.Reply.json(pfm().getAsJsonArray("kycQuestions").toString());
            case "/transactions/expenses":
                return BankServer.Reply.json(expenses(c, request).toString());
            case "/transactions/enrollment":
                return BankServer.Reply.json(expenses(c, request).toString());
            case "/MCC/categories":
                return BankServer.Reply.json(categories().toString());
            case "/budget":
                if (method.equals("GET"))
                    return BankServer.Reply.json(budgets(c, request).toString());
                return newBudget(c, request);
            case "/notification":
                if (method.equals("GET"))
                    return BankServer.Reply.json(notifications(c).toString());
                return markRead(c, request);
            default:
                break;
        }
        if (parts.length == 4 && parts[1].equals("MCC") && parts[2].equals("category"))
            return BankServer.Reply.json(subcategories(parts[3]).toString());
        return fail(404, "Not found: " + path);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array)
            if (BankData.clean(e.getAsString()).equals(BankData.clean(value)))
                return true;
        return false;
    }

    private JsonObject subcategory(String id) {
        for (JsonObject cat : list(pfm(), "categories"))
            for (JsonObject sub : list(cat, "subcategories"))
                if (str(sub, "_id").equals(id)) {
                    JsonObject copy = sub.deepCopy();
                    copy.addProperty("category", str(cat, "_id"));
                    return copy;
                }
        return null;
    }

    private JsonObject category(String id) {
        for (JsonObject cat : list(pfm(), "categories"))
            if (str(cat, "_id").equals(id))
                return cat;
        return null;
    }

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonObject cat : list(pfm(), "categories")) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(cat, "_id"));
            o.addProperty("name", str(cat, "name"));
            o.addProperty("color", str(cat, "color"));
            o.addProperty("icon", str(cat, "icon"));
            o.add("colorsList", new JsonArray());
            o.add("iconsList", new JsonArray());
            out.add(o);
        }
        return out;
    }

    private JsonArray subcategories(String categoryId) {
        JsonArray out = new JsonArray();
        JsonObject cat = category(categoryId);
        if (cat != null)
            for (JsonObject sub : list(cat, "subcategories")) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(sub, "_id"));
                o.addProperty("isOriginal", true);
                o.addProperty("category", categoryId);
                o.addProperty("name", str(sub, "name"));
                o.addProperty("icon", str(sub, "icon"));
                o.addProperty("color", str(sub, "color"));
                out.add(o);
            }
        return out;
    }

    private List<JsonObject> transactions(JsonObject c) {
        List<JsonObject> all = list(pfm(), "transactions");
        all.removeIf(t -> !str(t, "user").equalsIgnoreCase(str(c, "user")));
        return all;
    }

    /** The month's spending by category and sub-category, from the categorised transactions. */
    private JsonObject expenses(JsonObject c, BankServer.Request request) {
        LocalDate today = BankData.today();
        int year = request.param("year").isEmpty() ? today.getYear() : Integer.parseInt(request.param("year"));
        int month = request.param("month").isEmpty() ? today.getMonthValue() : Integer.parseInt(request.param("month"));
        JsonObject out = new JsonObject();
        int unread = 0;
        for (JsonObject n : list(pfm(), "notifications"))
            if (str(n, "user").equalsIgnoreCase(str(c, "user")) && !n.get("isRead").getAsBoolean())
                unread++;
        out.addProperty("notificationCount", unread);
        out.addProperty("date", String.format(Locale.US, "%04d-%02d-01", year, month));
        double income = 0, total = 0;
        for (JsonObject a : data().accounts(c, "CURRENT"))
            for (JsonObject l : list(a, "transactions")) {
                LocalDate d = BankData.date(str(l, "date"));
                if (d != null && d.getYear() == year && d.getMonthValue() == month && num(l, "amount") > 0 && "USD".equals(str(a, "currency")))
                    income += num(l, "amount");
            }
        JsonArray expenses = new JsonArray();
        for (JsonObject cat : list(pfm(), "categories")) {
            JsonObject e = new JsonObject();
            double catTotal = 0;
            JsonArray spending = new JsonArray();
            for (JsonObject sub : list(cat, "subcategories")) {
                double subTotal = 0;
                for (JsonObject t : transactions(c)) {
                    LocalDate d = BankData.date(str(t, "date"));
                    if (d != null && d.getYear() == year && d.getMonthValue() == month && str(t, "subcategory").equals(str(sub, "_id")))
                        subTotal += num(t, "amount");
                }
                if (subTotal == 0)
                    continue;
                JsonObject sp = new JsonObject();
                sp.addProperty("MCCSubCategoryID", str(sub, "_id"));
                sp.addProperty("totalAmount", BankData.plain(subTotal));
                sp.addProperty("MCCSubCategory", str(sub, "name"));
                sp.addProperty("MCCCategoryID", str(cat, "_id"));
                sp.addProperty("MCCSubCategoryIcon", str(sub, "icon"));
                sp.addProperty("MCCSubCategoryColor", str(sub, "color"));
                spending.add(sp);
                catTotal += subTotal;
            }
            if (catTotal == 0)
                continue;
            String budget = "0";
            for (JsonObject b : list(pfm(), "budgets"))
                if (str(b, "user").equalsIgnoreCase(str(c, "user")) && str(b, "category").equals(str(cat, "_id")))
                    budget = str(b, "monthlyBudget");
            e.addProperty("MCCCategory", str(cat, "name"));
            e.addProperty("budget", budget);
            e.addProperty("MCCCategoryID", str(cat, "_id"));
            e.addProperty("MCCCategoryIcon", str(cat, "icon"));
            e.addProperty("MCCCategoryColor", str(cat, "color"));
            e.addProperty("totalCategoryAmount", BankData.plain(catTotal));
            e.add("MCCSpending", spending);
            expenses.add(e);
            total += catTotal;
        }
        out.addProperty("totalIncome", BankData.plain(income));
        out.addProperty("totalAmount", BankData.plain(total));
        out.add("expenses", expenses);
        return out;
    }

    private double spent(JsonObject c, String categoryId, int year, int month) {
        double sum = 0;
        JsonObject cat = category(categoryId);
        if (cat == null)
            return 0;
        for (JsonObject sub : list(cat, "subcategories"))
            for (JsonObject t : transactions(c)) {
                LocalDate d = BankData.date(str(t, "date"));
                if (d != null && d.getYear() == year && d.getMonthValue() == month && str(t, "subcategory").equals(str(sub, "_id")))
                    sum += num(t, "amount");
            }
        return sum;
    }

    private JsonArray budgets(JsonObject c, BankServer.Request request) {
        LocalDate today = BankData.today();
        int year = request.param("year").isEmpty() ? today.getYear() : Integer.parseInt(request.param("year"));
        int month = request.param("month").isEmpty() ? today.getMonthValue() : Integer.parseInt(request.param("month"));
        JsonArray out = new JsonArray();
        for (JsonObject b : list(pfm(), "budgets")) {
            if (!str(b, "user").equalsIgnoreCase(str(c, "user")))
                continue;
            boolean repeat = b.has("repeatMonthly") && b.get("repeatMonthly").getAsBoolean();
            if (!repeat && !(num(b, "year") == year && num(b, "month") == month))
                continue;
            JsonObject cat = category(str(b, "category"));
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(b, "_id"));
            o.addProperty("monthlyBudget", str(b, "monthlyBudget"));
            o.addProperty("date", String.format(Locale.US, "%04d-%02d-01", year, month));
            o.addProperty("spending", BankData.plain(spent(c, str(b, "category"), year, month)));
            JsonObject co = new JsonObject();
            co.addProperty("_id", str(cat, "_id"));
            co.addProperty("name", str(cat, "name"));
            co.addProperty("color", str(cat, "color"));
            co.addProperty("icon", str(cat, "icon"));
            o.add("category", co);
            out.add(o);
        }
        return out;
    }

    private BankServer.Reply newBudget(JsonObject c, BankServer.Request request) {
        JsonObject in = body(request);
        String category = in.has("category") ? in.get("category").getAsString() : "";
        if (category(category) == null)
            return fail(400, "Unknown category");
        double amount = in.has("monthlyBudget") ? BankData.parseAmount(in.get("monthlyBudget").getAsString()) : Double.NaN;
        if (Double.isNaN(amount) || amount <= 0)
            return fail(400, "Enter a budget amount");
        JsonArray budgets = array(pfm(), "budgets");
        for (Iterator<JsonElement> it = budgets.iterator(); it.hasNext(); ) {
            JsonObject b = it.next().getAsJsonObject();
            if (str(b, "user").equalsIgnoreCase(str(c, "user")) && str(b, "category").equals(category))
                it.remove();
        }
        JsonObject b = new JsonObject();
        b.addProperty("_id", data().newId("B"));
        b.addProperty("user", str(c, "user"));
        b.addProperty("category", category);
        b.addProperty("monthlyBudget", BankData.plain(amount));
        b.addProperty("month", Integer.parseInt(request.param("month").isEmpty() ? "" + BankData.today().getMonthValue() : request.param("month")));
        b.addProperty("year", Integer.parseInt(request.param("year").isEmpty() ? "" + BankData.today().getYear() : request.param("year")));
        b.addProperty("repeatMonthly", in.has("repeatMonthly") && in.get("repeatMonthly").getAsBoolean());
        budgets.add(b);
        return ok("Budget saved");
    }

    private JsonObject notifications(JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonObject n : list(pfm(), "notifications")) {
            if (!str(n, "user").equalsIgnoreCase(str(c, "user")))
                continue;
            JsonObject o = n.deepCopy();
            o.remove("budget");
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    private BankServer.Reply markRead(JsonObject c, BankServer.Request request) {
        JsonObject in = body(request);
        JsonArray ids = in.has("notifications") ? in.getAsJsonArray("notifications") : new JsonArray();
        for (JsonObject n : list(pfm(), "notifications"))
            if (str(n, "user").equalsIgnoreCase(str(c, "user")) && contains(ids, str(n, "_id")))
                n.addProperty("isRead", true);
        return ok("Notifications read");
    }

    /** The PFM details of the statement lines of one account (merged into the statement screen). */
    JsonArray statementDetails(JsonObject c, JsonObject account) {
        JsonArray out = new JsonArray();
        for (JsonObject t : transactions(c)) {
            if (account != null && !BankData.clean(str(t, "account")).equals(BankData.clean(str(account, "number"))))
                continue;
            JsonObject sub = subcategory(str(t, "subcategory"));
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(t, "_id"));
            o.addProperty("uniqueRef", str(c, "user") + "." + str(t, "ref"));
            o.addProperty("transactionRef", str(t, "ref"));
            o.addProperty("transactionAmount", BankData.plain(num(t, "amount")));
            o.addProperty("transactionCurrency", str(t, "currency"));
            o.addProperty("transactionDescription", str(t, "description"));
            o.addProperty("transactionDate", str(t, "date"));
            if (sub != null) {
                JsonObject so = new JsonObject();
                so.addProperty("_id", str(sub, "_id"));
                so.addProperty("name", str(sub, "name"));
                so.addProperty("color", str(sub, "color"));
                so.addProperty("icon", str(sub, "icon"));
                o.add("subcategory", so);
            }
            out.add(o);
        }
        return out;
    }
}
