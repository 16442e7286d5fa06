package com.quanelix.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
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

    /** Keeps the KYC answers sent, by section, as the app reads and sends them: {"income": [...], "personal": [...]}. */
    private JsonObject keepKyc(JsonObject c, BankServer.Request request) {
        JsonObject kyc = c.has("kyc") ? c.getAsJsonObject("kyc") : new JsonObject();
        JsonObject in = body(request);
        for (String section : new String[]{"income", "personal"})
            if (in.has(section))
                kyc.add(section, kycAnswers(in.getAsJsonArray(section)));
        c.add("kyc", kyc);
        return kyc;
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
            return BankServer.Reply.json(data().root.has("landingPopup") ? data().root.get("landingPopup").toString() : "{\"enabled\":false}");
        if (path.equals("/user/demo")) {
            // the demo customer's credentials, which the login screen's demo link logs in with
            for (JsonObject c : data().customers())
                if (c.has("demo") && c.get("demo").getAsBoolean()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userID", str(c, "user"));
                    o.addProperty("password", str(c, "pin"));
                    return BankServer.Reply.json(o.toString());
                }
            return fail(404, "The demo is not offered");
        }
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
                keepKyc(c, request);   // the wizard's answers, kept as /user/KYC keeps them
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
            case "/associations":
                return BankServer.Reply.json(data().root.has("associations") ? data().root.get("associations").toString() : "[]");
            case "/associations/accounts":
                return donationAccounts(c, request);
            case "/lov/kyc": {
                // each question under its key (kids, marital_status, monthly_income)
                JsonObject kyc = new JsonObject();
                for (JsonObject q : list(pfm(), "kycQuestions"))
                    kyc.add(str(q, "key"), q);
                return BankServer.Reply.json(kyc.toString());
            }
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
                return deleteNotifications(c, request);
            default:
                break;
        }
        if (parts.length == 5 && parts[1].equals("MCC") && parts[2].equals("category") && parts[4].equals("subcategory"))
            return BankServer.Reply.json(subcategories(parts[3]).toString());
        switch (path) {
            case "/MCC":
                if (method.equals("GET"))
                    return BankServer.Reply.json(mccTree().toString());
                return newSubcategory(request);
            case "/MCC/icons": {
                JsonArray icons = new JsonArray();
                for (JsonObject cat : list(pfm(), "categories"))
                    for (JsonObject sub : list(cat, "subcategories")) {
                        JsonObject i = new JsonObject();
                        i.addProperty("_id", str(sub, "icon"));
                        i.addProperty("name", str(sub, "icon"));
                        i.addProperty("url", "");
                        icons.add(i);
                    }
                return BankServer.Reply.json(icons.toString());
            }
            case "/transactions":
                return newCashTransaction(c, request);
            case "/transactions/statistics":
                return BankServer.Reply.json(statistics(c, request).toString());
            case "/transactions/filter":
                return BankServer.Reply.json(filter(c, request).toString());
            case "/notification/settings":
                if (method.equals("GET"))
                    return BankServer.Reply.json(notificationSettings(c).toString());
                return saveNotificationSetting(c, request);
            case "/notification/settings/mute": {
                // the switch's value for every category, as the settings list reads it back
                boolean on = body(request).has("notification") && body(request).get("notification").getAsBoolean();
                JsonObject settings = notifySettings(c);
                for (JsonObject cat : list(pfm(), "categories"))
                    settings.addProperty(str(cat, "_id"), on);
                return ok("Saved");
            }
            case "/user/KYC":
            case "/user/KYC/personal": {
                JsonObject kyc = method.equals("GET") ? (c.has("kyc") ? c.getAsJsonObject("kyc") : new JsonObject()) : keepKyc(c, request);
                return BankServer.Reply.json(kyc.toString());
            }
            case "/lov/countriesByCode": {
                // the names of the codes asked, as CodeName.parseKeys reads them: {"FR": "France", ...}
                JsonArray codes = body(request).has("countries") ? body(request).getAsJsonArray("countries") : new JsonArray();
                JsonObject out = new JsonObject();
                for (JsonObject country : list(pfm(), "countries"))
                    if (contains(codes, str(country, "code")))
                        out.addProperty(str(country, "code"), str(country, "name"));
                return BankServer.Reply.json(out.toString());
            }
            default:
                break;
        }
        if (parts.length == 3 && parts[1].equals("portfolio") && method.equals("GET"))
            return portfolio(c, parts[2]);
        if (parts.length == 3 && parts[1].equals("transactions") && parts[2].equals("category"))
            return fail(404, "Not found: " + path);
        if (parts.length == 4 && parts[1].equals("transactions") && parts[2].equals("category"))
            return BankServer.Reply.json(byCategory(c, parts[3]).toString());
        if (parts.length == 4 && parts[1].equals("transactions"))
            return transactionAction(c, parts[2], parts[3], request);
        if (parts.length == 3 && parts[1].equals("MCC") && method.equals("POST"))
            return saveSubcategory(parts[2], request);
        if (parts.length == 4 && parts[1].equals("MCC") && parts[3].equals("delete"))
            return deleteSubcategory(parts[2]);
        if (parts.length == 4 && parts[1].equals("budget") && parts[3].equals("delete")) {
            for (Iterator<JsonElement> it = array(pfm(), "budgets").iterator(); it.hasNext(); ) {
                JsonObject b = it.next().getAsJsonObject();
                if (str(b, "_id").equals(parts[2]) && str(b, "user").equalsIgnoreCase(str(c, "user")))
                    it.remove();
            }
            return BankServer.Reply.json(budgets(c, request).toString());
        }
        return fail(404, "Not found: " + path);
    }

    // ===== transactions =====

    private JsonObject transaction(JsonObject c, String id) {
        for (JsonObject t : transactions(c))
            if (str(t, "_id").equals(id))
                return t;
        return null;
    }

    /** A categorised transaction as the PFM screens read it (both key sets the screens use). */
    private JsonObject shown(JsonObject c, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(t, "_id"));
        o.addProperty("user", str(c, "user"));
        o.addProperty("transactionRef", str(t, "ref"));
        o.addProperty("uniqueRef", str(c, "user") + "." + str(t, "ref"));
        o.addProperty("account", str(t, "account"));
        o.addProperty("transactionCurrency", str(t, "currency"));
        o.addProperty("currency", str(t, "currency"));
        // the date as the screens parse it ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        o.addProperty("transactionDate", str(t, "date") + "T00:00:00.000Z");
        o.addProperty("transactionValueDate", str(t, "date") + "T00:00:00.000Z");
        o.addProperty("transactionDescription", str(t, "description"));
        o.addProperty("description", str(t, "description"));
        o.addProperty("transactionAmount", BankData.plain(num(t, "amount")));
        o.addProperty("transactionMCC", str(t, "subcategory"));
        o.addProperty("transactionImage", str(t, "image"));
        o.addProperty("modified", t.has("modified") && t.get("modified").getAsBoolean());
        o.addProperty("isSplit", t.has("parent") || t.has("split"));
        o.addProperty("isChild", t.has("parent"));
        o.addProperty("cashTransaction", t.has("cash") && t.get("cash").getAsBoolean());
        JsonObject sub = subcategory(str(t, "subcategory"));
        if (sub != null) {
            JsonObject cat = category(str(sub, "category"));
            o.add("subcategory", brief(sub));
            if (cat != null)
                o.add("category", brief(cat));
            o.addProperty("merchantName", str(t, "description"));
            o.addProperty("merchantIcon", str(sub, "icon"));
        }
        return o;
    }

    private static JsonObject brief(JsonObject o) {
        JsonObject b = new JsonObject();
        b.addProperty("_id", str(o, "_id"));
        b.addProperty("name", str(o, "name"));
        b.addProperty("color", str(o, "color"));
        b.addProperty("icon", str(o, "icon"));
        return b;
    }

    private JsonArray filter(JsonObject c, BankServer.Request request) {
        LocalDate month = BankData.parseAny("01-" + request.param("month")); // the app sends MM-yyyy
        String sub = request.param("subcategory");
        JsonArray out = new JsonArray();
        for (JsonObject t : transactions(c)) {
            LocalDate d = BankData.date(str(t, "date"));
            if (d == null || (month != null && (d.getYear() != month.getYear() || d.getMonthValue() != month.getMonthValue())))
                continue;
            if (!sub.isEmpty() && !str(t, "subcategory").equals(sub))
                continue;
            out.add(shown(c, t));
        }
        return out;
    }

    private JsonArray byCategory(JsonObject c, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : transactions(c)) {
            JsonObject sub = subcategory(str(t, "subcategory"));
            if (sub != null && (str(sub, "category").equals(categoryId) || str(sub, "_id").equals(categoryId)))
                out.add(shown(c, t));
        }
        return out;
    }

    /**
     * Spending by month and by category between two months (yyyy-MM: the start month from its first day, the end
     * month to its last), as SpendingStatistics reads it: the months as timestamps, each category's spending a month
     * in their order, and its own total; the categories by their total, largest first. With a category sent, its
     * sub-categories in the same form.
     */
    private JsonObject statistics(JsonObject c, BankServer.Request request) {
        LocalDate from = BankData.parseAny(request.param("startDate"));
        LocalDate to = BankData.parseAny(request.param("endDate"));
        if (to != null && request.param("endDate").trim().length() == 7)
            to = to.withDayOfMonth(to.lengthOfMonth());
        String only = request.param("category");
        java.util.TreeSet<YearMonth> months = new java.util.TreeSet<>();
        for (YearMonth m = from == null || to == null ? null : YearMonth.from(from); m != null && !m.atDay(1).isAfter(to); m = m.plusMonths(1))
            months.add(m);
        java.util.Map<String, java.util.Map<YearMonth, Double>> byCategory = new java.util.LinkedHashMap<>();
        java.util.Map<String, Double> totals = new java.util.HashMap<>();
        java.util.Map<String, Double> byMerchant = new java.util.LinkedHashMap<>();
        for (JsonObject t : transactions(c)) {
            LocalDate d = BankData.date(str(t, "date"));
            if (!BankData.within(d, from, to))
                continue;
            JsonObject sub = subcategory(str(t, "subcategory"));
            String cat = sub == null ? "" : str(sub, "category");
            if (!only.isEmpty() && !only.equals(cat))
                continue;
            if (!only.isEmpty())
                cat = str(sub, "_id");
            double amount = num(t, "amount");
            YearMonth month = YearMonth.from(d);
            months.add(month);
            byCategory.computeIfAbsent(cat, k -> new java.util.HashMap<>()).merge(month, amount, Double::sum);
            totals.merge(cat, amount, Double::sum);
            byMerchant.merge(str(t, "description"), amount, Double::sum);
        }
        JsonObject out = new JsonObject();
        JsonArray monthArray = new JsonArray();
        for (YearMonth m : months)
            monthArray.add(m + "-01T00:00:00.000Z");
        out.add("monthArray", monthArray);
        JsonArray merchants = new JsonArray();
        for (java.util.Map.Entry<String, Double> m : byMerchant.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("merchantName", m.getKey());
            o.addProperty("merchantIcon", "");
            o.addProperty("total", BankData.plain(m.getValue()));
            merchants.add(o);
        }
        out.add("merchants", merchants);
        List<java.util.Map.Entry<String, java.util.Map<YearMonth, Double>>> cats = new ArrayList<>(byCategory.entrySet());
        cats.sort(Comparator.comparingDouble(e -> -totals.get(e.getKey())));
        JsonArray stats = new JsonArray();
        for (java.util.Map.Entry<String, java.util.Map<YearMonth, Double>> e : cats) {
            JsonObject cat = only.isEmpty() ? category(e.getKey()) : subcategory(e.getKey());
            if (cat == null)
                continue;
            JsonObject item = brief(cat);
            item.add("colorsList", new JsonArray());
            item.add("iconsList", new JsonArray());
            JsonArray spendings = new JsonArray();
            for (YearMonth m : months)
                spendings.add(BankData.plain(e.getValue().getOrDefault(m, 0.0)));
            JsonObject o = new JsonObject();
            o.add("item", item);
            o.add("spendings", spendings);
            o.addProperty("totalSpending", BankData.plain(totals.get(e.getKey())));
            stats.add(o);
        }
        out.add("statistics", stats);
        return out;
    }

    private BankServer.Reply newCashTransaction(JsonObject c, BankServer.Request request) {
        JsonObject in = body(request);
        String sub = in.has("subCategoryID") ? in.get("subCategoryID").getAsString() : "";
        if (subcategory(sub) == null)
            return fail(400, "Choose a category");
        double amount = in.has("transactionAmount") ? BankData.parseAmount(in.get("transactionAmount").getAsString()) : Double.NaN;
        if (Double.isNaN(amount) || amount <= 0)
            return fail(400, "Enter an amount");
        JsonObject t = new JsonObject();
        t.addProperty("_id", data().newId("T"));
        t.addProperty("user", str(c, "user"));
        t.addProperty("account", "cash");
        LocalDate d = in.has("transactionDate") ? BankData.parseAny(in.get("transactionDate").getAsString().split("T")[0]) : null;
        t.addProperty("date", (d == null ? BankData.today() : d).format(BankData.ISO));
        t.addProperty("description", in.has("transactionDescription") ? in.get("transactionDescription").getAsString() : "");
        t.addProperty("amount", amount);
        t.addProperty("currency", in.has("transactionCurrency") ? in.get("transactionCurrency").getAsString() : "USD");
        t.addProperty("subcategory", sub);
        t.addProperty("ref", str(t, "_id"));
        t.addProperty("cash", true);
        if (in.has("transactionImage"))
            t.addProperty("image", "receipt-" + str(t, "_id") + ".jpg");
        array(pfm(), "transactions").add(t);
        return ok("Transaction saved");
    }

    /** /transactions/{id}/{action}: split (GET, POST), categorize, update, updateImage, delete, deleteImage, statement. */
    private BankServer.Reply transactionAction(JsonObject c, String id, String action, BankServer.Request request) {
        JsonObject in = body(request);
        if (action.equals("statement"))
            return BankServer.Reply.json(filter(c, request).toString());
        JsonObject t = transaction(c, id);
        if (t == null)
            return fail(404, "Transaction not found");
        switch (action) {
            case "categorize":
                if (!in.has("subCategoryID") || subcategory(in.get("subCategoryID").getAsString()) == null)
                    return fail(400, "Choose a category");
                t.addProperty("subcategory", in.get("subCategoryID").getAsString());
                t.addProperty("modified", true);
                return ok("Transaction categorized");
            case "update":
                if (in.has("transactionAmount"))
                    t.addProperty("amount", BankData.parseAmount(in.get("transactionAmount").getAsString()));
                if (in.has("transactionDescription"))
                    t.addProperty("description", in.get("transactionDescription").getAsString());
                if (in.has("transactionDate") && BankData.parseAny(in.get("transactionDate").getAsString()) != null)
                    t.addProperty("date", BankData.parseAny(in.get("transactionDate").getAsString()).format(BankData.ISO));
                t.addProperty("modified", true);
                return ok("Transaction updated");
            case "updateImage":
                t.addProperty("image", "receipt-" + id + ".jpg");
                return ok("Image saved");
            case "deleteImage":
                t.remove("image");
                return ok("Image deleted");
            case "delete":
                if (!(t.has("cash") && t.get("cash").getAsBoolean()))
                    return fail(400, "Only cash transactions can be deleted");
                for (Iterator<JsonElement> it = array(pfm(), "transactions").iterator(); it.hasNext(); )
                    if (it.next().getAsJsonObject() == t)
                        it.remove();
                return ok("Transaction deleted");
            case "split": {
                if (request.method.equals("POST")) {
                    JsonArray parts = in.has("transactions") ? in.getAsJsonArray("transactions") : new JsonArray();
                    double sum = 0;
                    for (JsonElement e : parts)
                        sum += BankData.parseAmount(e.getAsJsonObject().get("transactionAmount").getAsString());
                    if (Math.abs(sum - num(t, "amount")) > 0.005)
                        return fail(400, "The parts must add up to the transaction amount");
                    for (Iterator<JsonElement> it = array(pfm(), "transactions").iterator(); it.hasNext(); )
                        if (str(it.next().getAsJsonObject(), "parent").equals(id))
                            it.remove();
                    int n = 1;
                    for (JsonElement e : parts) {
                        JsonObject p = e.getAsJsonObject();
                        JsonObject child = new JsonObject();
                        child.addProperty("_id", id + "-" + n);
                        child.addProperty("user", str(c, "user"));
                        child.addProperty("account", str(t, "account"));
                        child.addProperty("date", str(t, "date"));
                        child.addProperty("description", p.has("transactionDescription") ? p.get("transactionDescription").getAsString() : str(t, "description"));
                        child.addProperty("amount", BankData.parseAmount(p.get("transactionAmount").getAsString()));
                        child.addProperty("currency", str(t, "currency"));
                        child.addProperty("subcategory", p.has("subCategoryID") ? p.get("subCategoryID").getAsString() : str(t, "subcategory"));
                        child.addProperty("ref", str(t, "ref") + "-" + n);
                        child.addProperty("parent", id);
                        array(pfm(), "transactions").add(child);
                        n++;
                    }
                    t.addProperty("split", true);
                    t.addProperty("amount", 0);
                }
                JsonArray out = new JsonArray();
                for (JsonObject x : transactions(c))
                    if (str(x, "parent").equals(id)) {
                        JsonObject o = shown(c, x);
                        o.addProperty("__v", 0);
                        out.add(o);
                    }
                return BankServer.Reply.json(out.toString());
            }
            default:
                return fail(404, "Unknown action " + action);
        }
    }

    /** Whether the customer may donate to the event, and the accounts to donate from. */
    private BankServer.Reply donationAccounts(JsonObject c, BankServer.Request request) {
        JsonObject in = body(request);
        String code = in.has("eventCode") ? in.get("eventCode").getAsString() : "";
        JsonObject event = null;
        for (JsonObject a : list(data().root, "associations"))
            for (JsonObject e : list(a, "events"))
                if (str(e, "eventCode").equals(code))
                    event = e;
        JsonObject out = new JsonObject();
        if (event == null || !(event.has("isActive") && event.get("isActive").getAsBoolean())) {
            out.addProperty("isAllowed", false);
            out.addProperty("error", "This appeal is closed");
            return BankServer.Reply.json(out.toString());
        }
        out.addProperty("isAllowed", true);
        out.addProperty("error", "");
        out.addProperty("shouldExtraHandle", false);
        JsonArray from = new JsonArray();
        JsonArray currencies = new JsonArray();
        for (JsonObject a : data().accounts(c, "CURRENT")) {
            JsonObject o = new JsonObject();
            o.addProperty("accountNumber", str(a, "number"));
            o.addProperty("type", str(a, "name"));
            o.addProperty("currency", str(a, "currency"));
            o.addProperty("balance", BankData.money(num(a, "balance")));
            o.addProperty("name", str(a, "description"));
            from.add(o);
            if (!contains(currencies, str(a, "currency")))
                currencies.add(str(a, "currency"));
        }
        out.add("fromAccounts", from);
        JsonArray to = new JsonArray();
        JsonObject ngo = new JsonObject();
        ngo.addProperty("accountNumber", str(event, "account"));
        ngo.addProperty("type", "Donation");
        ngo.addProperty("currency", str(event, "currency").isEmpty() ? "USD" : str(event, "currency"));
        ngo.addProperty("balance", "");
        ngo.addProperty("name", str(event, "name"));
        to.add(ngo);
        out.add("toAccounts", to);
        out.add("currencies", currencies);
        return BankServer.Reply.json(out.toString());
    }

    // ===== portfolio =====

    /**
     * portfolio/{id}: the customer's holdings valued at their market price, converted to the
     * portfolio's currency at the data file's rates, with the breakdowns by asset group, currency
     * and region (amount, share in percent) and each group's holdings.
     */
    private BankServer.Reply portfolio(JsonObject c, String id) {
        JsonObject p = null;
        for (JsonObject x : list(data().root, "portfolios"))
            if (str(x, "id").equals(id) && str(x, "user").equalsIgnoreCase(str(c, "user")))
                p = x;
        if (p == null)
            return fail(404, "Portfolio not found");
        String ccy = str(p, "currency");
        List<JsonObject> holdings = list(p, "holdings");
        double total = 0;
        double[] values = new double[holdings.size()];
        for (int i = 0; i < values.length; i++) {
            JsonObject h = holdings.get(i);
            values[i] = data().convert(num(h, "quantity") * num(h, "marketPrice") + num(h, "accruedInterest"), str(h, "currency"), ccy);
            total += values[i];
        }
        JsonArray all = new JsonArray();
        for (int i = 0; i < values.length; i++)
            all.add(holding(holdings.get(i), values[i], total));
        JsonObject o = new JsonObject();
        o.addProperty("portfolioId", str(p, "id"));
        o.addProperty("portfolioName", str(p, "name"));
        o.addProperty("lastUpdateDate", str(p, "lastUpdate"));
        o.addProperty("valuationAmount", BankData.money(total));
        o.addProperty("valuationCurrency", ccy);
        o.add("assets", breakdown(p, holdings, values, total, "assetGroup", "assetGroups", "Asset class"));
        o.add("currency", breakdown(p, holdings, values, total, "currency", "currencyColors", "Currency"));
        o.add("region", breakdown(p, holdings, values, total, "region", "regions", "Region"));
        o.add("transactions", all);
        o.add("filter", filter("assetGroup", "Asset class", p, holdings, "assetGroup", "assetGroups"));
        return BankServer.Reply.json(o.toString());
    }

    private static JsonObject holding(JsonObject h, double value, double total) {
        double quantity = num(h, "quantity");
        JsonObject o = new JsonObject();
        o.addProperty("description", str(h, "description"));
        o.addProperty("assetGroup", str(h, "assetGroup"));
        o.addProperty("region", str(h, "region"));
        o.addProperty("currency", str(h, "currency"));
        o.addProperty("quantity", BankData.plain(quantity));
        o.addProperty("quantityCurrency", str(h, "currency"));
        o.addProperty("costPrice", BankData.plain(num(h, "costPrice")));
        o.addProperty("marketPrice", BankData.plain(num(h, "marketPrice")));
        o.addProperty("marketAmount", BankData.plain(quantity * num(h, "marketPrice")));
        o.addProperty("amount", BankData.plain(value));
        o.addProperty("accruedInterest", BankData.plain(num(h, "accruedInterest")));
        o.addProperty("pl", BankData.plain(quantity * (num(h, "marketPrice") - num(h, "costPrice"))));
        o.addProperty("allocation", BankData.plain(total == 0 ? 0 : value * 100 / total));
        o.addProperty("rating", str(h, "rating"));
        return o;
    }

    /** The label and colour of a group key ("EQ", "USD", ...) from the portfolio's tables. */
    private static String[] group(JsonObject p, String table, String key) {
        JsonObject t = p.has(table) ? p.getAsJsonObject(table) : new JsonObject();
        JsonElement e = t.get(key);
        if (e == null)
            return new String[]{key, "#9E9E9E"};
        if (e.isJsonPrimitive())
            return new String[]{key, e.getAsString()};
        return new String[]{str(e.getAsJsonObject(), "label"), str(e.getAsJsonObject(), "color")};
    }

    private JsonArray breakdown(JsonObject p, List<JsonObject> holdings, double[] values, double total,
                                String field, String table, String title) {
        java.util.Map<String, Double> sums = new java.util.LinkedHashMap<>();
        for (int i = 0; i < values.length; i++)
            sums.merge(str(holdings.get(i), field), values[i], Double::sum);
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<String, Double> e : sums.entrySet()) {
            String[] g = group(p, table, e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("tag", e.getKey());
            o.addProperty("label", g[0]);
            o.addProperty("color", g[1]);
            o.addProperty("icon", "");
            o.addProperty("amount", BankData.money(e.getValue()));
            o.addProperty("currency", str(p, "currency"));
            o.addProperty("percentage", BankData.plain(total == 0 ? 0 : e.getValue() * 100 / total));
            JsonArray rows = new JsonArray();
            for (int i = 0; i < values.length; i++)
                if (str(holdings.get(i), field).equals(e.getKey()))
                    rows.add(holding(holdings.get(i), values[i], total));
            o.add("transactions", rows);
            o.add("filter", filter(field, title, p, holdings, field, table));
            out.add(o);
        }
        return out;
    }

    /** The filter the details screen offers: the tag, its label and the values (lov) to choose. */
    private static JsonObject filter(String tag, String label, JsonObject p, List<JsonObject> holdings, String field, String table) {
        JsonObject f = new JsonObject();
        f.addProperty("tag", tag);
        f.addProperty("label", label);
        JsonArray lov = new JsonArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JsonObject h : holdings)
            if (seen.add(str(h, field))) {
                JsonObject v = new JsonObject();
                v.addProperty("value", str(h, field));
                v.addProperty("label", group(p, table, str(h, field))[0]);
                lov.add(v);
            }
        f.add("lov", lov);
        return f;
    }

    // ===== categories =====

    private JsonArray mccTree() {
        JsonArray out = new JsonArray();
        for (JsonObject cat : list(pfm(), "categories")) {
            JsonObject o = new JsonObject();
            o.addProperty("categoryID", str(cat, "_id"));
            o.addProperty("categoryName", str(cat, "name"));
            o.addProperty("categoryColor", str(cat, "color"));
            o.addProperty("categoryIcon", str(cat, "icon"));
            o.add("categoryColorsList", palette("color"));
            o.add("categoryIconsList", palette("icon"));
            o.add("subCategories", subcategories(str(cat, "_id")));
            out.add(o);
        }
        return out;
    }

    private BankServer.Reply newSubcategory(BankServer.Request request) {
        JsonObject in = body(request);
        String catId = in.has("MCCCategory") ? in.get("MCCCategory").getAsString() : "";
        JsonObject cat = category(catId);
        String name = in.has("name") ? in.get("name").getAsString().trim() : "";
        if (cat == null || name.isEmpty())
            return fail(400, "Enter a name and a category");
        JsonObject sub = new JsonObject();
        sub.addProperty("_id", data().newId("S"));
        sub.addProperty("name", name);
        sub.addProperty("color", in.has("color") ? in.get("color").getAsString() : str(cat, "color"));
        sub.addProperty("icon", in.has("icon") ? in.get("icon").getAsString() : str(cat, "icon"));
        sub.addProperty("custom", true);
        array(cat, "subcategories").add(sub);
        return ok("Category added");
    }

    private BankServer.Reply saveSubcategory(String id, BankServer.Request request) {
        JsonObject in = body(request);
        for (JsonObject cat : list(pfm(), "categories"))
            for (JsonObject sub : list(cat, "subcategories"))
                if (str(sub, "_id").equals(id)) {
                    for (String k : new String[]{"name", "icon", "color"})
                        if (in.has(k))
                            sub.addProperty(k, in.get(k).getAsString());
                    return ok("Category saved");
                }
        return fail(404, "Category not found");
    }

    private BankServer.Reply deleteSubcategory(String id) {
        for (JsonObject cat : list(pfm(), "categories"))
            for (Iterator<JsonElement> it = array(cat, "subcategories").iterator(); it.hasNext(); ) {
                JsonObject sub = it.next().getAsJsonObject();
                if (str(sub, "_id").equals(id)) {
                    if (!sub.has("custom"))
                        return fail(400, "Only your own categories can be deleted");
                    it.remove();
                    return ok("Category deleted");
                }
            }
        return fail(404, "Category not found");
    }

    // ===== notifications and KYC =====

    private JsonObject notificationSettings(JsonObject c) {
        JsonArray list = new JsonArray();
        JsonObject settings = c.has("pfmNotify") ? c.getAsJsonObject("pfmNotify") : new JsonObject();
        for (JsonObject cat : list(pfm(), "categories")) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", "ns-" + str(cat, "_id"));
            o.addProperty("notify", !settings.has(str(cat, "_id")) || settings.get(str(cat, "_id")).getAsBoolean());
            o.add("category", brief(cat));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    private BankServer.Reply saveNotificationSetting(JsonObject c, BankServer.Request request) {
        JsonObject in = body(request);
        if (!in.has("category") || category(in.get("category").getAsString()) == null)
            return fail(400, "Unknown category");
        notifySettings(c).addProperty(in.get("category").getAsString(), in.has("notify") && in.get("notify").getAsBoolean());
        return ok("Saved");
    }

    /** The customer's notification switches by category, kept from the first one saved. */
    private static JsonObject notifySettings(JsonObject c) {
        if (!c.has("pfmNotify"))
            c.add("pfmNotify", new JsonObject());
        return c.getAsJsonObject("pfmNotify");
    }

    /**
     * The answers kept in the order that the Personal information screen sends them: each child's answer by its number,
     * then the civil status, then the rest (the wizard sends them in any order).
     */
    private JsonArray kycAnswers(JsonArray items) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement item : items)
            if (item.isJsonObject())
                answers.add(item.getAsJsonObject());
        answers.sort(Comparator.comparingInt(Pfm::kycPlace));
        JsonArray out = new JsonArray();
        int n = 1;
        for (JsonObject item : answers) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", "kyc" + n++);
            o.addProperty("question", str(item, "question"));
            o.addProperty("answer", str(item, "answer"));
            out.add(o);
        }
        return out;
    }

    private static int kycPlace(JsonObject item) {
        String question = str(item, "question");
        if (question.matches(".* of child [0-9]+"))
            return Integer.parseInt(question.substring(question.lastIndexOf(' ') + 1));
        return question.equals("Civil Status") ? Integer.MAX_VALUE - 1 : Integer.MAX_VALUE;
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
            o.add("colorsList", palette("color"));
            o.add("iconsList", palette("icon"));
            out.add(o);
        }
        return out;
    }

    /** The colours (without "#") and icons that a new sub-category may take: those of the sub-categories. */
    private JsonArray palette(String field) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : list(pfm(), "categories"))
            for (JsonObject sub : list(cat, "subcategories")) {
                com.google.gson.JsonPrimitive v = new com.google.gson.JsonPrimitive(str(sub, field).replace("#", ""));
                if (!v.getAsString().isEmpty() && !out.contains(v))
                    out.add(v);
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
                o.addProperty("isOriginal", !sub.has("custom"));
                o.addProperty("category", categoryId);
                o.addProperty("name", str(sub, "name"));
                o.addProperty("icon", str(sub, "icon"));
                o.addProperty("color", str(sub, "color"));
                out.add(o);
            }
        return out;
    }

    /** The customer's categorised transactions (a split one counts through its parts). */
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
        // as the app reads them: totalIncome is the month's spending (shown as spent, the base of
        // each category's share), totalAmount the month's income that the spending is set against
        out.addProperty("totalIncome", BankData.plain(total));
        out.addProperty("totalAmount", BankData.plain(income));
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

    private BankServer.Reply deleteNotifications(JsonObject c, BankServer.Request request) {
        JsonObject in = body(request);
        JsonArray ids = in.has("notifications") ? in.getAsJsonArray("notifications") : new JsonArray();
        for (Iterator<JsonElement> it = array(pfm(), "notifications").iterator(); it.hasNext(); ) {
            JsonObject n = it.next().getAsJsonObject();
            if (str(n, "user").equalsIgnoreCase(str(c, "user")) && contains(ids, str(n, "_id")))
                it.remove();
        }
        return ok("Notifications deleted");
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
