/*
 * Stand-in for the app's server, written for this project: the endpoints the ws classes call,
 * doing the work on data kept in memory and seeded from seed.json (beside this file) at each start.
 * Bodies are JSON; a refusal is a 4xx with {"message": "..."}. The app reaches it through the
 * system property pedeai.server=127.0.0.1:<port>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn implements HttpHandler {

	// CallSituation e CarStatus (ordinais)
	private static final int CANCELED_BY_CLIENT = 0, CANCELED_BY_DRIVER = 1, OPEN = 3, CLOSED = 4, IN_PROGRESS = 5;
	private static final int FREE = 0, BUSY = 1;
	private static final double NEAR_KM = 5;

	private final HttpServer server;
	private final JSONObject db;
	// links de ativação enviados por e-mail: código -> usuário ainda inativo
	private final Map<String, JSONObject> activations = new HashMap<>();

	private ServerStandIn(int port) throws IOException, JSONException {
		db = new JSONObject(read(ServerStandIn.class.getResourceAsStream("seed.json")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static ServerStandIn start(int port) throws IOException, JSONException {
		return new ServerStandIn(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 4000);
		System.out.println("Servidor stand-in ouvindo em http://127.0.0.1:" + s.port() + "/ (app: -Dpedeai.server=127.0.0.1:" + s.port() + ")");
	}

	private static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			String[] path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
			String body = read(ex.getRequestBody()).trim();
			out = route(path, query(ex.getRequestURI().getRawQuery()), new JSONObject(body.isEmpty() ? "{}" : body));
		} catch (Refusal r) {
			status = r.status;
			out = message(r.getMessage());
		} catch (JSONException e) {
			status = 400;
			out = message("JSON inválido: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = message(String.valueOf(e));
		}
		byte[] bytes = out.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private Object route(String[] p, Map<String, String> q, JSONObject in) throws JSONException {
		String arg = p.length > 2 ? p[2] : "";
		if (p.length == 2 && p[0].equals("calls") && p[1].matches("\\d+")) {
			return callJson(call(Long.parseLong(p[1])));
		}
		switch (p[0] + "/" + (p.length > 1 ? p[1] : "")) {
		case "clients/create":
			return createClient(object(in, "client"));
		case "clients/login": {
			JSONObject c = clientByEmail(str(in, "email"));
			if (c == null || !c.getJSONObject("user").getString("password").equals(str(in, "password"))) {
				throw new Refusal(422, "E-mail ou senha inválidos.");
			}
			return clientJson(c);
		}
		case "clients/login_facebook": {
			String facebook = str(in, "facebook_id");
			for (JSONObject c : rows("clients")) {
				if (!facebook.isEmpty() && facebook.equals(str(c, "facebook_id"))) {
					return clientJson(c);
				}
			}
			JSONObject c = clientByEmail(str(in, "email"));
			if (c == null || facebook.isEmpty()) {
				return new JSONObject();
			}
			return clientJson(c.put("facebook_id", facebook));
		}
		case "clients/activate": {
			JSONObject user = activations.remove(arg);
			if (user == null) {
				throw new Refusal(404, "Link de ativação inválido.");
			}
			user.put("active", true);
			return message("Conta ativada.");
		}
		case "clients/send_email_to_reset_password": {
			JSONObject c = clientByEmail(str(in, "email"));
			if (c == null) {
				throw new Refusal(422, "E-mail não cadastrado.");
			}
			mail(c, "Redefinição de senha", "Use o código " + (100000 + new Random().nextInt(900000)) + " para criar uma nova senha.");
			return message("E-mail enviado.");
		}
		case "coops/find_by_city": {
			JSONArray coops = new JSONArray();
			for (JSONObject c : rows("coops")) {
				if (c.getBoolean("active") && plain(c.getString("city")).equals(plain(q.get("city"))) && plain(c.getString("state")).equals(plain(q.get("state")))) {
					coops.put(c);
				}
			}
			return coops;
		}
		case "properties/find_all":
			return db.getJSONArray("properties");
		case "calls/create":
			return createCall(object(in, "call"));
		case "calls/choose_driver":
			return chooseDriver(call(in.optLong("id")), in.optLong("coop_id"));
		case "calls/get_driver_selected":
		case "calls/get_call_accompaniment":
			return callJson(call(Long.parseLong(arg)));
		case "calls/get_taxi_location": {
			JSONObject call = call(Long.parseLong(arg));
			JSONArray cars = new JSONArray();
			for (JSONObject car : rows("cars")) {
				if (call.optLong("car_id") != 0 ? car.getLong("id") == call.getLong("car_id") : car.getInt("status") == FREE && activeCoop(car) && km(call, car) <= NEAR_KM) {
					cars.put(carJson(car));
				}
			}
			return cars;
		}
		case "calls/set_call_situation": {
			JSONObject call = call(in.optLong("id"));
			int situation = in.optInt("call_situation", -1);
			if (situation < 0 || situation > 6) {
				throw new Refusal(422, "Situação da chamada inválida.");
			}
			call.put("call_situation", situation);
			if (situation == CANCELED_BY_CLIENT || situation == CANCELED_BY_DRIVER) {
				call.put("cancel_date", now("yyyy-MM-dd HH:mm:ss"));
			}
			JSONObject car = find("cars", call.optLong("car_id"));
			if (car != null && (situation == CANCELED_BY_CLIENT || situation == CANCELED_BY_DRIVER || situation == CLOSED)) {
				car.put("status", FREE);
			}
			return callJson(call);
		}
		case "calls/rating_call":
			return callJson(call(in.optLong("id")).put("rating", in.opt("rating")));
		case "calls/set_reason_cancel": {
			JSONObject call = call(in.optLong("id"));
			if (find("reason_cancels", in.optLong("rating")) == null) {
				throw new Refusal(422, "Motivo de cancelamento inválido.");
			}
			return callJson(call.put("reason_cancel_id", in.optLong("rating")));
		}
		case "call_messages/create": {
			JSONObject m = object(in, "call_message");
			call(m.optLong("call_id"));
			JSONObject message = new JSONObject().put("call_id", m.optLong("call_id")).put("message", m.optInt("message"))
					.put("type", m.optInt("type")).put("created_at", now("yyyy-MM-dd HH:mm:ss"));
			if (!m.isNull("body")) {
				message.put("body", m.getString("body"));
			}
			return insert("call_messages", message);
		}
		case "reason_cancels/find_by_type": {
			JSONArray reasons = new JSONArray();
			for (JSONObject r : rows("reason_cancels")) {
				if (String.valueOf(r.getInt("type")).equals(q.get("type"))) {
					reasons.put(r);
				}
			}
			return reasons;
		}
		}
		throw new Refusal(404, "Serviço não encontrado: /" + String.join("/", p));
	}

	private JSONObject createClient(JSONObject c) throws JSONException {
		JSONObject u = object(c, "user_attributes");
		String email = str(u, "email"), password = str(u, "password");
		if (email.isEmpty()) {
			throw new Refusal(422, "Informe o e-mail.");
		}
		if (password.isEmpty()) {
			throw new Refusal(422, "Informe a senha.");
		}
		if (!password.equals(str(u, "password_confirmation"))) {
			throw new Refusal(422, "A confirmação da senha não confere.");
		}
		if (clientByEmail(email) != null) {
			throw new Refusal(422, "Este e-mail já está em uso.");
		}
		JSONObject client = new JSONObject().put("name", str(c, "name")).put("phone", str(c, "phone"));
		if (!str(c, "facebook_id").isEmpty()) {
			client.put("facebook_id", str(c, "facebook_id"));
		}
		JSONObject user = new JSONObject().put("email", email).put("username", str(u, "username").isEmpty() ? email : str(u, "username"))
				.put("password", password).put("active", u.optBoolean("active", true));
		client.put("user", user.put("id", rows("clients").length + 1));
		insert("clients", client);
		if (!user.getBoolean("active")) {
			String code = Long.toHexString(new Random().nextLong());
			activations.put(code, user);
			mail(client, "Ative sua conta", "Abra http://127.0.0.1:" + port() + "/clients/activate/" + code + " para ativar sua conta.");
		}
		return clientJson(client);
	}

	private JSONObject createCall(JSONObject c) throws JSONException {
		JSONObject client = find("clients", c.optLong("client_id", object(c, "client").optLong("id")));
		if (client == null) {
			throw new Refusal(422, "Cliente não encontrado.");
		}
		if (Double.isNaN(c.optDouble("latitude")) || Double.isNaN(c.optDouble("longitude"))) {
			throw new Refusal(422, "Informe a posição da chamada.");
		}
		JSONObject call = new JSONObject().put("client_id", client.getLong("id")).put("call_situation", OPEN).put("requisition_date", now("yyyy-MM-dd HH:mm:ss"));
		for (String k : new String[] {"street", "number", "reference", "district", "latitude", "longitude", "version_app_client", "property_ids"}) {
			if (!c.isNull(k)) {
				call.put(k, c.get(k));
			}
		}
		JSONObject city = object(c, "city");
		call.put("city", new JSONObject().put("name", city.optString("name", str(c, "city_name"))).put("state", city.optString("state", str(c, "city_state"))));
		return callJson(insert("calls", call));
	}

	// o carro livre mais próximo da coop (0 = qualquer) que tenha todas as propriedades pedidas
	private JSONObject chooseDriver(JSONObject call, long coopId) throws JSONException {
		if (call.optLong("car_id") == 0) {
			JSONObject best = null, driver = null;
			for (JSONObject car : rows("cars")) {
				JSONObject d = driverOf(car);
				if (d != null && car.getInt("status") == FREE && activeCoop(car) && (coopId == 0 || car.getLong("coop_id") == coopId)
						&& containsAll(car.getJSONArray("property_ids"), call.optJSONArray("property_ids")) && (best == null || km(call, car) < km(call, best))) {
					best = car;
					driver = d;
				}
			}
			if (best != null) {
				best.put("status", BUSY);
				call.put("car_id", best.getLong("id")).put("driver_id", driver.getLong("id")).put("coop_id", best.getLong("coop_id")).put("call_situation", IN_PROGRESS);
			}
		}
		return callJson(call);
	}

	private JSONObject callJson(JSONObject call) throws JSONException {
		JSONObject out = new JSONObject(call.toString());
		out.put("client", clientJson(find("clients", call.getLong("client_id"))));
		JSONObject car = find("cars", call.optLong("car_id"));
		if (car != null) {
			JSONObject carOut = carJson(car), coop = find("coops", car.getLong("coop_id"));
			out.put("car", carOut).put("driver", driverOf(car).put("coop", coop).put("car", carOut));
			out.put("coop", coop);
		}
		if (call.has("reason_cancel_id")) {
			out.put("reason_cancel", find("reason_cancels", call.getLong("reason_cancel_id")));
		}
		out.put("properties", properties(call.optJSONArray("property_ids")));
		JSONArray messages = new JSONArray();
		JSONObject[] all = rows("call_messages");
		for (int i = all.length - 1; i >= 0; i--) {
			if (all[i].getLong("call_id") == call.getLong("id")) {
				messages.put(all[i]);
			}
		}
		return out.put("messages", messages);
	}

	private JSONObject carJson(JSONObject car) throws JSONException {
		JSONObject out = new JSONObject(car.toString());
		return out.put("coop", find("coops", car.getLong("coop_id"))).put("properties", properties(car.getJSONArray("property_ids")));
	}

	private JSONObject clientJson(JSONObject client) throws JSONException {
		JSONObject out = new JSONObject(client.toString());
		out.getJSONObject("user").remove("password");
		return out;
	}

	private JSONArray properties(JSONArray ids) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : rows("properties")) {
			if (ids != null && containsAll(ids, new JSONArray().put(p.getLong("id")))) {
				out.put(p);
			}
		}
		return out;
	}

	// uma cópia do motorista do carro, ou null
	private JSONObject driverOf(JSONObject car) throws JSONException {
		for (JSONObject d : rows("drivers")) {
			if (d.getLong("car_id") == car.getLong("id")) {
				return new JSONObject(d.toString());
			}
		}
		return null;
	}

	private boolean activeCoop(JSONObject car) throws JSONException {
		return find("coops", car.getLong("coop_id")).getBoolean("active");
	}

	private JSONObject clientByEmail(String email) throws JSONException {
		for (JSONObject c : rows("clients")) {
			if (c.getJSONObject("user").getString("email").equalsIgnoreCase(email)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject call(long id) throws JSONException {
		JSONObject call = find("calls", id);
		if (call == null) {
			throw new Refusal(404, "Chamada não encontrada.");
		}
		return call;
	}

	private JSONObject find(String table, long id) throws JSONException {
		for (JSONObject row : rows(table)) {
			if (row.getLong("id") == id) {
				return row;
			}
		}
		return null;
	}

	private JSONObject insert(String table, JSONObject row) throws JSONException {
		long id = 0;
		for (JSONObject r : rows(table)) {
			id = Math.max(id, r.getLong("id"));
		}
		db.getJSONArray(table).put(row.put("id", id + 1));
		return row;
	}

	private JSONObject[] rows(String table) throws JSONException {
		JSONArray array = db.getJSONArray(table);
		JSONObject[] rows = new JSONObject[array.length()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = array.getJSONObject(i);
		}
		return rows;
	}

	private static boolean containsAll(JSONArray have, JSONArray wanted) throws JSONException {
		for (int i = 0; wanted != null && i < wanted.length(); i++) {
			boolean found = false;
			for (int j = 0; j < have.length(); j++) {
				found |= have.getLong(j) == wanted.getLong(i);
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	// distância aproximada em km (plana, basta para poucos km)
	private static double km(JSONObject a, JSONObject b) throws JSONException {
		double dy = (a.getDouble("latitude") - b.getDouble("latitude")) * 110.57;
		double dx = (a.getDouble("longitude") - b.getDouble("longitude")) * 111.32 * Math.cos(Math.toRadians(a.getDouble("latitude")));
		return Math.hypot(dx, dy);
	}

	private static JSONObject object(JSONObject o, String key) {
		JSONObject child = o.optJSONObject(key);
		return child != null ? child : new JSONObject();
	}

	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key).trim();
	}

	// sem acentos nem maiúsculas, para comparar nomes de cidade
	private static String plain(String s) {
		return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase();
	}

	// um e-mail ao cliente, impresso na saída
	private static void mail(JSONObject client, String subject, String text) throws JSONException {
		System.out.println("[e-mail] Para: " + client.getJSONObject("user").getString("email") + " | Assunto: " + subject + " | Olá, " + str(client, "name") + ". " + text);
	}

	private static JSONObject message(String text) {
		return new JSONObject(Collections.singletonMap("message", text));
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return q;
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
