/*
 * STAND-IN for the TV service (api.tvservice.example) and the operator opt-in gateway
 * (optin.operator.example), which cannot be had. It is a small HTTP server that the app reaches
 * as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so every request line holds
 * an absolute URL. Every answer is computed from the data file (tvservice-data.xml) and the
 * request: status sections by version, programme guide windows, VOD pages, prices, the PIN, the
 * channels' selling pages and placeholder images.
 *
 * It bills UNPAID: payments are refused (or answered with the operator's 302 confirmation, whose
 * gateway then refuses with 403). No option, setting, date or data makes it answer paid. Only
 * code among the tests may add package or VOD ids to the public set `entitlements`, set `paid`
 * so that payments are charged, or put URLs into `moved` so that they are answered with a redirect.
 *
 *   java -cp target/LiveTV2-stubs.jar tvservice.TvService [--port N] [--data PATH] [--roaming]
 *
 * Port 0 picks a free port; the chosen port is printed. One line per request goes to stdout, and
 * `requests` records every request in order.
 */
package tvservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class TvService {

    public static final String TV_HOST = "api.tvservice.example";
    public static final String GATEWAY_HOST = "optin.operator.example";
    public static final String ACTIONS = "/app/actions/";
    public static final String SELLING = "/app/selling.php";
    public static final String GATEWAY = "/optin.fcc";
    public static final String DEFAULT_DATA = "stubs/tvservice/tvservice-data.xml";
    public static final int DEFAULT_PORT = 8090;
    private static final long DAY = 86400;

    /**
     * Entitled live/VOD package ids and VOD title ids. Nothing in stubs/ ever writes it; a test
     * may add ids here to put an entitlement into the server's state.
     */
    public final Set<String> entitlements = ConcurrentHashMap.newKeySet();

    /**
     * Billing answers unpaid while this is false. Nothing in stubs/ ever sets it; a test may, and
     * then a payment is charged and entitles what it bought.
     */
    public volatile boolean paid;

    /**
     * Moved URLs: a request for a full URL (with its query) held here as a key is answered 301
     * with the value as its Location. Nothing in stubs/ ever writes it; a test may.
     */
    public final Map<String, String> moved = new ConcurrentHashMap<String, String>();

    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();

    /** One request as received: method, full URL (with query) and, for POST, the body. */
    public static final class Request {
        public final String method;
        public final String url;
        public final String body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        public String toString() {
            return method + " " + url + (body == null ? "" : " body=" + body.replace("\n", "\\n"));
        }
    }

    private final Data data;
    private final boolean roaming;
    private HttpServer server;

    public TvService(String dataPath, boolean roaming) throws Exception {
        this.data = new Data(new File(dataPath));
        this.roaming = roaming;
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public synchronized TvService start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String dataPath = DEFAULT_DATA;
        boolean roaming = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--data") && i + 1 < args.length) {
                dataPath = args[++i];
            } else if (args[i].equals("--roaming")) {
                roaming = true;
            } else {
                System.err.println("usage: tvservice.TvService [--port N] [--data PATH] [--roaming]");
                System.exit(2);
            }
        }
        TvService service = new TvService(dataPath, roaming).start(port);
        System.out.println("TV-service stand-in listening on 127.0.0.1:" + service.port()
                + " (data " + dataPath + (roaming ? ", roaming" : "") + ")");
    }

    // ---------------------------------------------------------------- HTTP

    /** An answer: status, headers and body (null for none). */
    private static final class Answer {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String raw = ex.getRequestURI().toString();
            String hostPort;
            String pathQuery;
            if (raw.regionMatches(true, 0, "http://", 0, 7)) {
                String rest = raw.substring(7);
                int slash = rest.indexOf('/');
                hostPort = slash < 0 ? rest : rest.substring(0, slash);
                pathQuery = slash < 0 ? "/" : rest.substring(slash);
            } else {
                String h = ex.getRequestHeaders().getFirst("Host");
                hostPort = h == null ? "" : h;
                pathQuery = raw;
            }
            String host = hostPort.toLowerCase();
            if (host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            int q = pathQuery.indexOf('?');
            String path = q < 0 ? pathQuery : pathQuery.substring(0, q);
            Map<String, String> params = parseQuery(q < 0 ? "" : pathQuery.substring(q + 1));
            byte[] in = readAll(ex.getRequestBody());
            String body = method.equals("POST") ? new String(in, StandardCharsets.UTF_8) : null;
            Request request = new Request(method, "http://" + hostPort + pathQuery, body);
            requests.add(request);

            Answer a;
            try {
                if (moved.containsKey(request.url)) {
                    a = new Answer(301, null, null);
                    a.headers.put("Location", moved.get(request.url));
                } else {
                    a = answer(method, host, path, params);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                a = new Answer(500, null, null);
            }
            System.out.println("[tvservice] " + request + " -> " + a.status);
            for (Map.Entry<String, String> h : a.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            if (a.body == null) {
                ex.sendResponseHeaders(a.status, -1);
            } else {
                ex.sendResponseHeaders(a.status, a.body.length);
                OutputStream out = ex.getResponseBody();
                out.write(a.body);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    private Answer answer(String method, String host, String path, Map<String, String> p) {
        if (host.equals(GATEWAY_HOST) && path.equals(GATEWAY) && method.equals("POST")) {
            // the operator gateway refuses every PIN or code it is given
            Answer a = new Answer(403, null, null);
            a.headers.put("X-al-reason", "2");
            return a;
        }
        if (!host.equals(TV_HOST) || !method.equals("GET")) {
            return notFound();
        }
        if (path.equals(SELLING)) {
            return selling(p.get("ch"));
        }
        if (!path.startsWith(ACTIONS)) {
            return notFound();
        }
        String script = path.substring(ACTIONS.length());
        switch (script) {
            case "getStatus.php":
                return status(p);
            case "getChannelEsg.php":
                return esg(p);
            case "getChannelVod.php":
                return vodPage(p);
            case "getVODPrice.php":
                return vodPrice(p.get("vodID"));
            case "doSubscriptionPayment.php":
                return subscriptionPayment(p.get("chID"), p.get("subID"), p.get("optID"));
            case "doVODPayment.php":
                return vodPayment(p.get("vodID"), p.get("optID"));
            case "getLiveUrl.php":
                return liveUrl(p.get("chID"));
            case "getVODUrl.php":
                return vodUrl(p.get("vodID"));
            case "verifyPin.php":
                return verifyPin(p.get("pin"));
            case "get_image.php":
                return image(p.get("id_img"));
            default:
                return notFound();
        }
    }

    private static Answer notFound() {
        return new Answer(404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- the TV service's answers

    /** 1. Status: entitled packages, and each section whose version the app does not hold. */
    private Answer status(Map<String, String> p) {
        StringBuilder x = open("getStatusResponse", "OK");
        x.append("<subscriptions>");
        for (Pkg pkg : data.packages) {
            if (entitlements.contains(pkg.id)) {
                Option o = pkg.options.get(0);
                x.append("<sub id=\"").append(esc(pkg.id)).append("\" price=\"").append(esc(o.price))
                        .append("\" curr=\"").append(esc(o.curr)).append("\" duration=\"")
                        .append(esc(o.duration)).append("\"/>");
            }
        }
        x.append("</subscriptions>");
        if (!data.channelsVer.equals(p.get("cl"))) {
            x.append("<channelsList ver=\"").append(esc(data.channelsVer)).append("\">");
            for (Channel c : data.channels) {
                x.append("<ch id=\"").append(c.id).append("\" keynum=\"").append(c.keynum)
                        .append("\" type=\"").append(c.live ? "live" : "vod").append('"');
                if (c.isDefault) {
                    x.append(" default=\"1\"");
                }
                x.append('>');
                text(x, "name", c.name);
                text(x, "description", c.description);
                x.append("<image id=\"").append(esc(c.image)).append("\" name=\"logo\">");
                text(x, "url", "http://" + TV_HOST + ACTIONS + "get_image.php?id_img=" + c.image);
                x.append("</image>");
                if (c.selling != null) {
                    x.append("<selling>");
                    text(x, "link", sellingLink(c));
                    text(x, "text", c.selling);
                    x.append("</selling>");
                }
                if (c.adultType != null) {
                    x.append("<adult type=\"").append(esc(c.adultType)).append("\" ageCeiling=\"")
                            .append(esc(c.ageCeiling)).append("\"/>");
                }
                x.append("</ch>");
            }
            x.append("</channelsList>");
        }
        if (!data.subscriptionsVer.equals(p.get("sm"))) {
            x.append("<subscriptionsModel ver=\"").append(esc(data.subscriptionsVer)).append("\">");
            for (String kind : new String[] {"live", "vod"}) {
                x.append('<').append(kind).append('>');
                for (Pkg pkg : data.packages) {
                    if (pkg.kind.equals(kind)) {
                        subscription(x, pkg.id, pkg.name, pkg.channels, pkg.options);
                    }
                }
                x.append("</").append(kind).append('>');
            }
            x.append("</subscriptionsModel>");
        }
        if (!data.settingsVer.equals(p.get("as"))) {
            x.append("<appSettings ver=\"").append(esc(data.settingsVer)).append("\"><streaming type=\"")
                    .append(esc(data.streaming)).append("\"><first_channel><channel ch=\"")
                    .append(esc(data.firstChannel)).append("\"/></first_channel></streaming><skin ver=\"")
                    .append(esc(data.skinVer)).append("\">");
            text(x, "src", data.skinSrc);
            x.append("</skin></appSettings>");
        }
        return xml(close(x, "getStatusResponse"));
    }

    /** 2. Programmes of a live channel overlapping [now + interval, now + interval + duration). */
    private Answer esg(Map<String, String> p) {
        String root = "getChannelEsgResponse";
        Channel c = data.channel(p.get("ch"));
        if (c == null || !c.live) {
            return error(root, "UNKNOWN_CHANNEL", "There is no live channel " + p.get("ch") + ".");
        }
        long interval = number(p.get("interval"), 0);
        long duration = number(p.get("duration"), 10800);
        if (interval == Long.MIN_VALUE || duration == Long.MIN_VALUE || duration <= 0) {
            return error(root, "BAD_REQUEST", "interval and duration must be numbers of seconds.");
        }
        long from = now() + interval;
        long to = from + duration;
        StringBuilder x = open(root, "OK");
        x.append("<list ch=\"").append(c.id).append("\"><live next=\"").append(interval + duration).append("\">");
        for (long day = Math.floorDiv(from, DAY) * DAY; day < to; day += DAY) {
            // the schedule starts again at each midnight UTC; the last programme ends at midnight
            long t = day;
            for (int i = 0; t < day + DAY && t < to; i++) {
                Programme pr = c.schedule.get(i % c.schedule.size());
                long end = Math.min(t + pr.minutes * 60L, day + DAY);
                if (end > from) {
                    x.append("<item id=\"").append(esc(pr.id)).append('-').append(t).append("\" starttime=\"")
                            .append(t).append("\" endtime=\"").append(end).append("\">");
                    text(x, "name", pr.name);
                    text(x, "description", pr.description);
                    x.append("</item>");
                }
                t = end;
            }
        }
        x.append("</live></list>");
        return xml(close(x, root));
    }

    /** 3. Titles first .. first + count - 1 of a VOD channel. */
    private Answer vodPage(Map<String, String> p) {
        String root = "getChannelVodResponse";
        Channel c = data.channel(p.get("ch"));
        if (c == null || c.live) {
            return error(root, "UNKNOWN_CHANNEL", "There is no VOD channel " + p.get("ch") + ".");
        }
        long first = number(p.get("interval"), 0);
        long count = number(p.get("duration"), 10);
        if (first < 0 || count <= 0) {
            return error(root, "BAD_REQUEST", "interval must be a title index and duration a count.");
        }
        long end = Math.min(first + count, c.titles.size());
        StringBuilder x = open(root, "OK");
        x.append("<list ch=\"").append(c.id).append("\"><vod next=\"")
                .append(first + count < c.titles.size() ? first + count : 0).append("\">");
        long today = Math.floorDiv(now(), DAY) * DAY;
        for (long i = first; i < end; i++) {
            Title t = c.titles.get((int) i);
            x.append("<item id=\"").append(esc(t.id)).append("\" starttime=\"")
                    .append(t.availableDays > 0 ? today : 0).append("\" endtime=\"")
                    .append(t.availableDays > 0 ? today + t.availableDays * DAY : 0).append("\">");
            text(x, "name", t.name);
            text(x, "description", t.description);
            x.append("</item>");
        }
        x.append("</vod></list>");
        return xml(close(x, root));
    }

    /** 4. The rental options of a VOD title: those of the VOD packages covering its channel. */
    private Answer vodPrice(String vodId) {
        String root = "getVODPriceResponse";
        Title t = data.title(vodId);
        if (t == null) {
            return error(root, "UNKNOWN_TITLE", "There is no VOD title " + vodId + ".");
        }
        List<Option> options = new ArrayList<Option>();
        for (Pkg pkg : data.packagesOf(t.channel)) {
            options.addAll(pkg.options);
        }
        StringBuilder x = open(root, "OK");
        subscription(x, t.id, t.name, Arrays.asList(t.channel.id), options);
        return xml(close(x, root));
    }

    /** 5. Subscription payment: never charged. */
    private Answer subscriptionPayment(String chId, String subId, String optId) {
        String root = "doSubscriptionPaymentResponse";
        Pkg pkg = data.pkg(subId);
        Option o = pkg == null ? null : pkg.option(optId);
        if (o == null || !pkg.kind.equals("live") || (chId != null && !pkg.channels.contains(chId))) {
            return error(root, "UNKNOWN_OFFER", "There is no offer " + subId + "/" + optId
                    + (chId == null ? "" : " for channel " + chId) + ".");
        }
        if (paid) {
            entitlements.add(pkg.id);
            return charged(root, " subID=\"" + pkg.id + "\" chID=\"" + chId + "\" optID=\"" + o.id + "\"");
        }
        Answer confirm = operatorConfirmation(o, "sub:" + pkg.id + ":" + o.id);
        return confirm != null ? confirm : error(root, "PAYMENT_REFUSED", "The operator did not charge you: "
                + pkg.name + " (" + o.name + ", " + o.price + " " + o.curr + " / " + o.duration
                + ") has not been activated.");
    }

    /** 6. VOD payment: never charged. */
    private Answer vodPayment(String vodId, String optId) {
        String root = "doVODPaymentResponse";
        Title t = data.title(vodId);
        Option o = null;
        if (t != null) {
            for (Pkg pkg : data.packagesOf(t.channel)) {
                o = o != null ? o : pkg.option(optId);
            }
        }
        if (o == null) {
            return error(root, "UNKNOWN_OFFER", "There is no offer " + optId + " for VOD title " + vodId + ".");
        }
        if (paid) {
            entitlements.add(t.id);
            return charged(root, " optID=\"" + o.id + "\"");
        }
        Answer confirm = operatorConfirmation(o, "vod:" + t.id + ":" + o.id);
        return confirm != null ? confirm : error(root, "PAYMENT_REFUSED", "The operator did not charge you: "
                + t.name + " (" + o.name + ", " + o.price + " " + o.curr + " / " + o.duration
                + ") has not been rented.");
    }

    /** A charged payment: status OK with its payment element. */
    private Answer charged(String root, String attributes) {
        StringBuilder x = open(root, "OK");
        x.append("<payment").append(attributes).append("><return_url>").append(esc("http://" + TV_HOST + "/"))
                .append("</return_url></payment>");
        return xml(close(x, root));
    }

    /**
     * An option the operator confirms answers 302 with no Location: X-al-reason 5 asks for the
     * operator PIN, 6 for a code; HTTP_SM_TARGET names what is being bought.
     */
    private static Answer operatorConfirmation(Option o, String target) {
        String reason = "pin".equals(o.confirm) ? "5" : "code".equals(o.confirm) ? "6" : null;
        if (reason == null) {
            return null;
        }
        Answer a = new Answer(302, null, null);
        a.headers.put("X-al-reason", reason);
        a.headers.put("HTTP_SM_TARGET", target);
        return a;
    }

    /** 7. Stream URL of a live channel, only when a package containing it is entitled. */
    private Answer liveUrl(String chId) {
        String root = "getLiveUrlResponse";
        Channel c = data.channel(chId);
        if (c == null || !c.live) {
            return error(root, "UNKNOWN_CHANNEL", "There is no live channel " + chId + ".");
        }
        if (!entitled(data.packagesOf(c))) {
            return error(root, "NOT_SUBSCRIBED", "You have no subscription for " + c.name + ".");
        }
        return streamUrl(root, data.streamBase + "/live/" + c.id);
    }

    /** 8. Stream URL of a VOD title, only when it (or a package covering it) is entitled. */
    private Answer vodUrl(String vodId) {
        String root = "getVODUrlResponse";
        Title t = data.title(vodId);
        if (t == null) {
            return error(root, "UNKNOWN_TITLE", "There is no VOD title " + vodId + ".");
        }
        if (!entitlements.contains(t.id) && !entitled(data.packagesOf(t.channel))) {
            return error(root, "NOT_PURCHASED", "You have not rented " + t.name + ".");
        }
        return streamUrl(root, data.streamBase + "/vod/" + t.id);
    }

    private boolean entitled(List<Pkg> packages) {
        for (Pkg pkg : packages) {
            if (entitlements.contains(pkg.id)) {
                return true;
            }
        }
        return false;
    }

    private Answer streamUrl(String root, String url) {
        StringBuilder x = open(root, "OK");
        x.append("<url><![CDATA[").append(url.replace("]]>", "]]]]><![CDATA[>")).append("]]></url>");
        return xml(close(x, root));
    }

    /** 9. Parental PIN check against the data file's PIN. */
    private Answer verifyPin(String pin) {
        String root = "verifyPinResponse";
        if (!data.pin.equals(pin)) {
            return error(root, "INVALID_PIN", "The PIN you entered is not correct.");
        }
        return xml(close(open(root, "OK"), root));
    }

    /** 10. A blank placeholder PNG of the data file's size for a known image id. */
    private Answer image(String id) {
        if (!data.imageIds.contains(id)) {
            return notFound();
        }
        BufferedImage img = new BufferedImage(data.imageWidth, data.imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(data.imageColour);
        g.fillRect(0, 0, data.imageWidth, data.imageHeight);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Answer(200, "image/png", out.toByteArray());
    }

    /** 11. The selling page of a channel: one line per option of each package containing it. */
    private Answer selling(String chId) {
        String root = "getCrossSellingInfoResponse";
        Channel c = data.channel(chId);
        if (c == null || c.selling == null) {
            return error(root, "UNKNOWN_CHANNEL", "Channel " + chId + " is not on sale.");
        }
        List<Pkg> packages = data.packagesOf(c);
        StringBuilder x = open(root, "OK");
        x.append("<body id=\"").append(c.id).append("\">");
        text(x, "text", c.name + " comes with " + (packages.size() == 1 ? "this package" : packages.size()
                + " packages") + ":");
        for (Pkg pkg : packages) {
            for (Option o : pkg.options) {
                text(x, "line", pkg.name + ": " + o.price + " " + o.curr + " / " + o.duration);
            }
        }
        text(x, "link", "http://" + TV_HOST + sellingLink(c));
        text(x, "terms", data.terms);
        x.append("</body>");
        return xml(close(x, root));
    }

    private static String sellingLink(Channel c) {
        return SELLING + "?ch=" + c.id;
    }

    // ---------------------------------------------------------------- XML writing

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Root element with its status and the header every TV-service answer carries. */
    private StringBuilder open(String root, String status) {
        long now = now();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        x.append('<').append(root).append(" status=\"").append(status).append("\"><header>");
        text(x, "bearer", data.bearer);
        text(x, "roaming", roaming ? "1" : "0");
        text(x, "server_time", Long.toString(now));
        text(x, "client_id", data.clientId);
        text(x, "cache", Long.toString(now + data.cacheSeconds));
        return x.append("</header>");
    }

    private static String close(StringBuilder x, String root) {
        return x.append("</").append(root).append('>').toString();
    }

    private Answer error(String root, String code, String description) {
        StringBuilder x = open(root, "KO");
        x.append("<error code=\"").append(esc(code)).append("\">");
        text(x, "description", description);
        x.append("</error>");
        return xml(close(x, root));
    }

    private static void subscription(StringBuilder x, String id, String name, List<String> channels,
            List<Option> options) {
        x.append("<subscription id=\"").append(esc(id)).append("\" name=\"").append(esc(name)).append("\"><channels>");
        for (String ch : channels) {
            x.append("<ch id=\"").append(esc(ch)).append("\"/>");
        }
        x.append("</channels><options>");
        for (Option o : options) {
            x.append("<sub id=\"").append(esc(o.id)).append("\" price=\"").append(esc(o.price))
                    .append("\" curr=\"").append(esc(o.curr)).append("\" duration=\"").append(esc(o.duration))
                    .append("\"/>");
        }
        x.append("</options></subscription>");
    }

    private static void text(StringBuilder x, String element, String value) {
        x.append('<').append(element).append('>').append(esc(value)).append("</").append(element).append('>');
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            switch (ch) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(ch);
            }
        }
        return b.toString();
    }

    private static Answer xml(String text) {
        return new Answer(200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- request helpers

    /** Parses a raw query string; values are URL-decoded where they can be. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A whole number, the default when absent, Long.MIN_VALUE when not a number. */
    private static long number(String s, long dflt) {
        if (s == null || s.isEmpty()) {
            return dflt;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- the data file

    static final class Channel {
        String id, keynum, name, description, image, selling, adultType, ageCeiling;
        boolean live, isDefault;
        final List<Programme> schedule = new ArrayList<Programme>();
        final List<Title> titles = new ArrayList<Title>();
    }

    static final class Programme {
        String id, name, description;
        int minutes;
    }

    static final class Title {
        String id, name, description;
        int availableDays;
        Channel channel;
    }

    static final class Pkg {
        String id, kind, name;
        List<String> channels;
        final List<Option> options = new ArrayList<Option>();

        Option option(String optId) {
            for (Option o : options) {
                if (o.id.equals(optId)) {
                    return o;
                }
            }
            return null;
        }
    }

    static final class Option {
        String id, name, price, curr, duration, confirm;
    }

    /** The contents of the data file (see the comment at its top). */
    static final class Data {
        String pin, bearer, clientId, streamBase, terms;
        String channelsVer, subscriptionsVer, settingsVer;
        String streaming, firstChannel, skinVer, skinSrc;
        long cacheSeconds;
        int imageWidth, imageHeight;
        Color imageColour;
        final List<Channel> channels = new ArrayList<Channel>();
        final List<Pkg> packages = new ArrayList<Pkg>();
        final Set<String> imageIds = ConcurrentHashMap.newKeySet();

        Data(File file) throws Exception {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setIgnoringComments(true);
            Element root = f.newDocumentBuilder().parse(file).getDocumentElement();
            pin = req(root, "pin");
            bearer = req(root, "bearer");
            clientId = req(root, "clientId");
            streamBase = req(root, "streamBase");
            cacheSeconds = Long.parseLong(req(root, "cacheSeconds"));
            Element v = child(root, "versions");
            channelsVer = req(v, "channels");
            subscriptionsVer = req(v, "subscriptions");
            settingsVer = req(v, "settings");
            Element img = child(root, "images");
            imageWidth = Integer.parseInt(req(img, "width"));
            imageHeight = Integer.parseInt(req(img, "height"));
            imageColour = Color.decode(req(img, "colour"));
            Element s = child(root, "settings");
            streaming = req(s, "streaming");
            firstChannel = req(s, "firstChannel");
            skinVer = req(s, "skinVer");
            skinSrc = req(s, "skinSrc");
            terms = child(root, "terms").getTextContent().trim();
            for (Element e : children(root, "channel")) {
                Channel c = new Channel();
                c.id = req(e, "id");
                Integer.parseInt(c.id); // the app reads channel ids as int
                c.keynum = req(e, "keynum");
                c.live = req(e, "type").equals("live");
                c.isDefault = "1".equals(e.getAttribute("default"));
                c.image = req(e, "image");
                c.name = req(e, "name");
                c.description = child(e, "description").getTextContent().trim();
                c.selling = opt(e, "selling");
                c.adultType = opt(e, "adultType");
                c.ageCeiling = c.adultType == null ? null : req(e, "ageCeiling");
                for (Element pe : children(e, "programme")) {
                    Programme pr = new Programme();
                    pr.id = req(pe, "id");
                    pr.name = req(pe, "name");
                    pr.description = pe.getTextContent().trim();
                    pr.minutes = Integer.parseInt(req(pe, "minutes"));
                    if (pr.minutes <= 0) {
                        throw new IllegalArgumentException("programme " + pr.id + ": minutes must be > 0");
                    }
                    c.schedule.add(pr);
                }
                for (Element te : children(e, "title")) {
                    Title t = new Title();
                    t.id = req(te, "id");
                    t.name = req(te, "name");
                    t.description = te.getTextContent().trim();
                    t.availableDays = opt(te, "availableDays") == null ? 0 : Integer.parseInt(req(te, "availableDays"));
                    t.channel = c;
                    c.titles.add(t);
                }
                if (c.live && c.schedule.isEmpty()) {
                    throw new IllegalArgumentException("live channel " + c.id + " has no programme");
                }
                channels.add(c);
                imageIds.add(c.image);
            }
            for (Element e : children(root, "package")) {
                Pkg pkg = new Pkg();
                pkg.id = req(e, "id");
                pkg.kind = req(e, "kind");
                pkg.name = req(e, "name");
                pkg.channels = Arrays.asList(req(e, "channels").trim().split("\\s+"));
                for (Element oe : children(e, "option")) {
                    Option o = new Option();
                    o.id = req(oe, "id");
                    o.name = req(oe, "name");
                    o.price = req(oe, "price");
                    o.curr = req(oe, "curr");
                    o.duration = req(oe, "duration");
                    o.confirm = opt(oe, "confirm");
                    pkg.options.add(o);
                }
                if (pkg.options.isEmpty()) {
                    throw new IllegalArgumentException("package " + pkg.id + " has no option");
                }
                packages.add(pkg);
            }
        }

        Channel channel(String id) {
            for (Channel c : channels) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
            return null;
        }

        Title title(String id) {
            for (Channel c : channels) {
                for (Title t : c.titles) {
                    if (t.id.equals(id)) {
                        return t;
                    }
                }
            }
            return null;
        }

        Pkg pkg(String id) {
            for (Pkg pkg : packages) {
                if (pkg.id.equals(id)) {
                    return pkg;
                }
            }
            return null;
        }

        /** The packages covering a channel, in data-file order. */
        List<Pkg> packagesOf(Channel c) {
            List<Pkg> list = new ArrayList<Pkg>();
            for (Pkg pkg : packages) {
                if (pkg.channels.contains(c.id)) {
                    list.add(pkg);
                }
            }
            return list;
        }

        private static List<Element> children(Element parent, String name) {
            List<Element> list = new ArrayList<Element>();
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals(name)) {
                    list.add((Element) n);
                }
            }
            return list;
        }

        private static Element child(Element parent, String name) {
            List<Element> list = children(parent, name);
            if (list.isEmpty()) {
                throw new IllegalArgumentException("<" + parent.getNodeName() + "> has no <" + name + ">");
            }
            return list.get(0);
        }

        private static String opt(Element e, String attribute) {
            return e.hasAttribute(attribute) ? e.getAttribute(attribute) : null;
        }

        private static String req(Element e, String attribute) {
            if (!e.hasAttribute(attribute)) {
                throw new IllegalArgumentException("<" + e.getNodeName() + "> needs " + attribute + "=");
            }
            return e.getAttribute(attribute);
        }
    }
}
