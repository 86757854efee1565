// Stand-in for the reader's backend (deviceapi/v2 and graphapi), which can't be had here: a small
// in-memory HTTP server on a free loopback port. Accounts, sessions, profiles, notes, reading logs,
// events and OneDrive sign-ins come from the calls; the first accounts, their books, page maps,
// settings and the OneDrive folder tree come from backend-data.json next to this class, and the
// books' covers from the image files its coverimage paths name beside it. The auth signatures are
// not checked.
package com.miratia.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    /** The system property that network/APIEndpoints reads its base URL from. */
    public static final String URL_PROPERTY = "miratia.backend.url";

    private static BackendServer running;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;
    private final String url;
    private final JsonNode data;
    private final Map<String, ObjectNode> accounts = new LinkedHashMap<>(); // by email
    private final Map<String, String> sessions = new HashMap<>(); // sid -> email
    private final Map<String, String> oneDriveSessions = new HashMap<>(); // ASP.NET_SessionId -> device sid
    private final Map<String, ObjectNode> notes = new LinkedHashMap<>(); // by id
    private final Map<String, ArrayNode> stored = new HashMap<>(); // "log", "events", "pages" -> items
    private int lastNoteId;

    /**
     * Starts the server on a free loopback port and points the app at it through URL_PROPERTY, or
     * returns the one already running (APIEndpoints reads the property once).
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
            System.setProperty(URL_PROPERTY, running.url);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public String url() {
        return url;
    }

    /** What the calls of one kind ("log", "events", "pages") have stored: {user, item} entries. */
    public synchronized ArrayNode stored(String kind) {
        return stored.computeIfAbsent(kind, k -> mapper.createArrayNode()).deepCopy();
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = mapper.readTree(in);
        }
        for (JsonNode account : data.get("accounts")) {
            addAccount(((ObjectNode) account).deepCopy());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void addAccount(ObjectNode account) {
        account.put("userid", accounts.size() + 1);
        if (!account.has("books")) account.putArray("books");
        account.put("optedIn", false);
        account.put("acceptedTerms", false);
        accounts.put(account.get("email").asText(), account);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("deviceapi/v2/")) {
                device(exchange, path.substring(13), query, body);
            } else if (path.startsWith("graphapi/")) {
                graph(exchange, path.substring(9), query, body);
            } else if (path.startsWith("covers/")) {
                cover(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (JsonProcessingException e) {
            send(exchange, 400, "text/plain", "Bad JSON");
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void device(HttpExchange exchange, String call, Map<String, String> query, byte[] body) throws IOException {
        switch (call) {
            case "login": {
                Map<String, String> form = fields(new String(body, StandardCharsets.UTF_8));
                ObjectNode account = accounts.get(form.get("username"));
                if (account == null || !account.get("password").asText().equals(form.get("password"))) {
                    send(exchange, 401, "text/plain", "Unauthorized");
                    return;
                }
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, form.get("username"));
                send(exchange, 200, "text/plain", sid);
                return;
            }
            case "newaccount":
                newAccount(exchange, fields(new String(body, StandardCharsets.UTF_8)));
                return;
            case "resetpassword": {
                String email = fields(new String(body, StandardCharsets.UTF_8)).get("email");
                if (!accounts.containsKey(email)) {
                    json(exchange, 404, reply("email", "There is no account with this email address"));
                    return;
                }
                json(exchange, 200, reply(null, "We have sent a password reset link to " + email));
                return;
            }
            case "getacsm": {
                Map<String, String> form = fields(new String(body, StandardCharsets.UTF_8));
                ObjectNode account = sessionAccount(form);
                if (account == null || !owns(account, form.get("id"))) {
                    send(exchange, 403, "text/plain", "Forbidden");
                    return;
                }
                send(exchange, 200, "application/vnd.adobe.adept+xml", acsm(book(form.get("id"))));
                return;
            }
        }
        ObjectNode account = sessionAccount(query);
        if (account == null) {
            send(exchange, 401, "text/plain", "Unauthorized");
            return;
        }
        String user = account.get("email").asText();
        switch (call) {
            case "getUserProfileInfo":
                json(exchange, 200, profile(account));
                return;
            case "setUserProfileInfo": {
                JsonNode request = mapper.readTree(body);
                account.put("acceptedTerms", request.path("acceptedTerms").asBoolean());
                account.put("optedIn", request.path("optedIn").asBoolean());
                json(exchange, 200, profile(account));
                return;
            }
            case "getSettings":
                json(exchange, 200, data.get("settings"));
                return;
            case "userbooks": {
                ObjectNode reply = mapper.createObjectNode();
                reply.put("userid", account.get("userid").asInt());
                reply.put("total", account.get("books").size());
                ArrayNode books = reply.putArray("books");
                for (JsonNode id : account.get("books")) books.add(book(id.asText()));
                json(exchange, 200, reply);
                return;
            }
            case "physicalpages": {
                JsonNode request = mapper.readTree(body);
                String bookId = request.path("bookid").asText();
                if (!owns(account, bookId)) {
                    send(exchange, 404, "text/plain", "No such book");
                    return;
                }
                int size = request.path("paginationPageSize").asInt();
                int from = request.path("paginationPageNumber").asInt() * size;
                JsonNode all = data.get("pages").path(bookId);
                ArrayNode page = mapper.createArrayNode();
                for (int i = from; i < Math.min(from + size, all.size()); i++) page.add(all.get(i));
                json(exchange, 200, page);
                return;
            }
            case "getnotes": {
                Set<String> books = new HashSet<>();
                for (JsonNode book : mapper.readTree(body)) books.add(book.path("book").asText());
                ArrayNode reply = mapper.createArrayNode();
                for (ObjectNode note : notes.values()) {
                    if (!books.contains(note.path("book").asText())) continue;
                    if (note.get("user").asText().equals(user)) {
                        reply.add(note);
                    } else if (List.of(note.path("emailTo").asText().split("\\s*,\\s*")).contains(user)) {
                        // A note another user has shared with this one by email.
                        ObjectNode shared = note.deepCopy();
                        shared.put("publicFlag", true);
                        shared.put("sharingData", "Shared by " + accounts.get(note.get("user").asText()).get("fullname").asText());
                        reply.add(shared);
                    }
                }
                json(exchange, 200, reply);
                return;
            }
            case "createnote": {
                ObjectNode created = null;
                for (JsonNode item : mapper.readTree(body)) {
                    created = ((ObjectNode) item).deepCopy();
                    created.put("id", String.valueOf(++lastNoteId));
                    created.put("user", user);
                    created.put("version", 1);
                    notes.put(created.get("id").asText(), created);
                }
                json(exchange, 200, created);
                return;
            }
            case "updatenote":
                for (JsonNode item : mapper.readTree(body)) {
                    ObjectNode note = notes.get(item.path("id").asText());
                    if (note == null || !note.get("user").asText().equals(user)) {
                        send(exchange, 404, "text/plain", "No such note");
                        return;
                    }
                    int version = note.get("version").asInt();
                    note.setAll((ObjectNode) item);
                    note.put("user", user);
                    note.put("version", version + 1);
                }
                send(exchange, 200, "application/json", "{}");
                return;
            case "deletenote":
                // The body is JSON although it is labelled as a form.
                for (JsonNode item : mapper.readTree(body)) {
                    ObjectNode note = notes.get(item.path("id").asText());
                    if (note != null && note.get("user").asText().equals(user)) notes.remove(item.path("id").asText());
                }
                send(exchange, 200, "application/json", "{}");
                return;
            case "log":
            case "events": {
                JsonNode items = mapper.readTree(body);
                for (JsonNode item : items) {
                    if (call.equals("log") && !owns(account, item.path("book").asText())) {
                        // A reading log for a book the user does not own is refused.
                        send(exchange, 403, "text/plain", "Forbidden");
                        return;
                    }
                }
                store(call, user, items);
                send(exchange, 200, "application/json", "{}");
                return;
            }
            default:
                send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** A book's cover, as its coverimage names it, from the image file of that path beside this class. */
    private void cover(HttpExchange exchange, String path) throws IOException {
        for (JsonNode book : data.get("books")) {
            if (book.path("coverimage").asText().equals(path)) {
                try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
                    if (in != null) {
                        send(exchange, 200, book.path("coverimagetype").asText(), in.readAllBytes());
                        return;
                    }
                }
            }
        }
        send(exchange, 404, "text/plain", "Not found");
    }

    private void newAccount(HttpExchange exchange, Map<String, String> form) throws IOException {
        String fullname = form.getOrDefault("fullname", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        ObjectNode error = null;
        if (fullname.isEmpty()) {
            error = reply("fullname", "Please enter your name");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = reply("email", "Please enter a valid email address");
        } else if (accounts.containsKey(email)) {
            error = reply("email", "An account with this email address already exists");
        } else if (password.length() < 6) {
            error = reply("password", "Your password must have at least 6 characters");
        } else if (!password.equals(form.get("passwordConfirmation"))) {
            error = reply("password", "The passwords do not match");
        }
        if (error != null) {
            json(exchange, 400, error);
            return;
        }
        ObjectNode account = mapper.createObjectNode();
        account.put("fullname", fullname);
        account.put("email", email);
        account.put("password", password);
        addAccount(account);
        json(exchange, 200, reply(null, "Your account has been created. Please sign in."));
    }

    private void graph(HttpExchange exchange, String call, Map<String, String> query, byte[] body) throws IOException {
        if (call.equals("login") && !query.containsKey("username")) {
            // The sign-in page the web view opens: it links OneDrive to the device session at once.
            String user = sessions.get(query.get("sid"));
            if (user == null) {
                redirect(exchange, "noDeviceSession");
                return;
            }
            String oneDriveSession = UUID.randomUUID().toString();
            oneDriveSessions.put(oneDriveSession, query.get("sid"));
            exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + oneDriveSession + "; Path=/");
            redirect(exchange, "authOK");
            return;
        }
        if (call.equals("authOK") || call.equals("noDeviceSession")) {
            send(exchange, 200, "text/html", "<html><body>" + call + "</body></html>");
            return;
        }
        if (call.startsWith("content/")) {
            JsonNode item = driveItem(data.get("onedrive"), call.substring(8));
            if (item == null || item.has("children")) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            send(exchange, 200, item.get("mimeType").asText(), item.get("content").asText());
            return;
        }
        ObjectNode account = sessionAccount(query);
        if (call.equals("login")) {
            send(exchange, 200, "text/plain", account == null ? "noDeviceSession"
                    : oneDriveSessions.containsValue(query.get("sid")) ? "OK" : "loginRequired");
            return;
        }
        String cookie = oneDriveCookie(exchange);
        // Signing out (dropAuth) needs the device session only: the app sends it on every sign-out.
        if (account == null || !call.equals("dropAuth") && !query.get("sid").equals(oneDriveSessions.get(cookie))) {
            send(exchange, 401, "text/plain", "Unauthorized");
            return;
        }
        if (call.equals("checkAuth")) {
            String[] names = account.get("fullname").asText().split(" ", 2);
            ObjectNode reply = mapper.createObjectNode();
            reply.put("FamilyName", names.length > 1 ? names[1] : "");
            reply.put("GivenName", names[0]);
            reply.put("UniqueId", "user-" + account.get("userid").asInt());
            reply.put("Username", account.get("email").asText());
            reply.put("Expires", Instant.now().plusSeconds(3600).toString());
            json(exchange, 200, reply);
        } else if (call.equals("dropAuth")) {
            oneDriveSessions.remove(cookie);
            if ("true".equals(query.get("killSession"))) sessions.remove(query.get("sid"));
            send(exchange, 200, "text/plain", "");
        } else if (call.equals("createMiratiaPage")) {
            store("pages", account.get("email").asText(), mapper.readTree(body));
            send(exchange, 200, "text/plain", "");
        } else if (call.startsWith("getFiles/")) {
            JsonNode folder = driveItem(data.get("onedrive"), call.substring(9));
            if (folder == null || !folder.has("children")) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            ObjectNode reply = mapper.createObjectNode();
            ArrayNode value = reply.putArray("value");
            for (JsonNode child : folder.get("children")) {
                ObjectNode node = value.addObject();
                node.put("id", child.get("id").asText());
                node.put("name", child.get("name").asText());
                node.put("url", url + "graphapi/content/" + child.get("id").asText());
                if (child.has("children")) {
                    node.put("size", 0);
                    node.putObject("folder").put("childCount", child.get("children").size());
                } else {
                    node.put("size", child.get("content").asText().getBytes(StandardCharsets.UTF_8).length);
                    node.putObject("file").put("mimeType", child.get("mimeType").asText());
                }
            }
            json(exchange, 200, reply);
        } else if (call.startsWith("getDownloadUrl/")) {
            String id = call.substring(15);
            JsonNode item = driveItem(data.get("onedrive"), id);
            if (item == null || item.has("children")) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            send(exchange, 200, "text/plain", url + "graphapi/content/" + id);
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private ObjectNode sessionAccount(Map<String, String> credentials) {
        String user = sessions.get(credentials.get("sid"));
        return user != null && user.equals(credentials.get("username")) ? accounts.get(user) : null;
    }

    private boolean owns(ObjectNode account, String bookId) {
        for (JsonNode id : account.get("books")) {
            if (id.asText().equals(bookId)) return true;
        }
        return false;
    }

    private JsonNode book(String id) {
        for (JsonNode book : data.get("books")) {
            if (book.get("id").asText().equals(id)) return book;
        }
        return null;
    }

    private JsonNode driveItem(JsonNode folder, String id) {
        if (folder.get("id").asText().equals(id)) return folder;
        for (Iterator<JsonNode> it = folder.path("children").elements(); it.hasNext(); ) {
            JsonNode found = driveItem(it.next(), id);
            if (found != null) return found;
        }
        return null;
    }

    private String oneDriveCookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("ASP.NET_SessionId")) return pair[1];
            }
        }
        return null;
    }

    private void store(String kind, String user, JsonNode items) {
        ArrayNode list = stored.computeIfAbsent(kind, k -> mapper.createArrayNode());
        for (JsonNode item : items.isArray() ? items : mapper.createArrayNode().add(items)) {
            ObjectNode entry = list.addObject();
            entry.put("user", user);
            entry.set("item", item);
        }
    }

    private ObjectNode profile(ObjectNode account) {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("optedIn", account.get("optedIn").asBoolean());
        reply.put("acceptedTerms", account.get("acceptedTerms").asBoolean());
        return reply;
    }

    private ObjectNode reply(String field, String msg) {
        ObjectNode reply = mapper.createObjectNode();
        if (field != null) {
            reply.put("field", field);
        } else {
            reply.put("result", "OK");
        }
        reply.put("msg", msg);
        reply.put("success", field == null);
        return reply;
    }

    /**
     * An Adobe fulfilment token for the book; fulfilling it is up to the RMSDK stand-in.
     */
    private String acsm(JsonNode book) {
        // Tokens issued by Adobe Content Server carry an hmac signature element; the token built
        // here has none.
        String format = book.get("format").asText().contains("pdf") ? "application/pdf" : "application/epub+zip";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<fulfillmentToken fulfillmentType=\"buy\" xmlns=\"http://ns.adobe.com/adept\">\n"
                + "  <distributor>urn:uuid:00000000-0000-0000-0000-000000000000</distributor>\n"
                + "  <operatorURL>" + url + "fulfillment</operatorURL>\n"
                + "  <transaction>" + UUID.randomUUID() + "</transaction>\n"
                + "  <expiration>" + Instant.now().plusSeconds(600) + "</expiration>\n"
                + "  <resourceItemInfo>\n"
                + "    <resource>" + escape(book.get("resourceid").asText()) + "</resource>\n"
                + "    <resourceItem>0</resourceItem>\n"
                + "    <metadata>\n"
                + "      <dc:title xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" + escape(book.get("title").asText()) + "</dc:title>\n"
                + "      <dc:creator xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" + escape(book.get("creator").asText()) + "</dc:creator>\n"
                + "      <dc:publisher xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" + escape(book.get("publisher").asText()) + "</dc:publisher>\n"
                + "      <dc:format xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" + format + "</dc:format>\n"
                + "    </metadata>\n"
                + "  </resourceItemInfo>\n"
                + "</fulfillmentToken>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private void json(HttpExchange exchange, int code, JsonNode reply) throws IOException {
        send(exchange, code, "application/json", mapper.writeValueAsString(reply));
    }

    private void redirect(HttpExchange exchange, String page) throws IOException {
        exchange.getResponseHeaders().add("Location", url + "graphapi/" + page);
        send(exchange, 302, "text/plain", "");
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
