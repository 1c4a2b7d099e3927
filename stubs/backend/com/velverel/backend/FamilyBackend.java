/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers each path the app posts (FTAsyncClientHTTP's FT_* paths under /rest), holding
 * users, groups, tokens, locations and messages in memory. Every answer is HTTP 200 with a JSON
 * body carrying status and msg, as the app reads it, unless the server is taken down (setDown),
 * when every request gets HTTP 503. It sends no mail and no push message.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.velverel.backend.FamilyBackend [-Dexec.args=PORT]
 */
package com.velverel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FamilyBackend {

	/** The trial: 30 days from the group's creation. */
	public static final long TRIAL_MILLIS = 30L * 24 * 60 * 60 * 1000;

	static class Group {
		long id;
		String name;
		long created;
		String purchaseToken = "";
		final List<User> users = new ArrayList<User>();
	}

	static class User {
		long id;
		String email, pass, firstName, lastName, pushId = "", token = "";
		final Set<String> issuedTokens = new HashSet<String>();
		Group group;
		int adminFlag;
		long created, updated, locationTime;
		double latitude, longitude;
	}

	static class Message {
		long msgId, senderId, time;
		User receiver;
		String title, address;
		double latitude, longitude;
		int alertType;
		boolean delivered;
	}

	private final HttpServer mServer;
	private final List<User> mUsers = new ArrayList<User>();
	private final List<Group> mGroups = new ArrayList<Group>();
	private final List<Message> mMessages = new ArrayList<Message>();
	private long mNextId = 1;
	private long mClockOffset;
	private volatile boolean mDown;

	private FamilyBackend(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/rest/", this::handle);
		mServer.start();
	}

	/** Starts a server on the port (0 for a free one). */
	public static FamilyBackend start(int port) throws IOException {
		return new FamilyBackend(port);
	}

	public static void main(String[] args) throws IOException {
		FamilyBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in at " + backend.baseUrl());
	}

	/** The base URL to give the app as ft.base.url. */
	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/rest";
	}

	/** Moves this server's clock on, as days pass (the trial period). */
	public synchronized void passTime(long millis) {
		mClockOffset += millis;
	}

	/** Takes the server down (every request answers 503 Service Unavailable) or brings it back. */
	public void setDown(boolean down) {
		mDown = down;
	}

	private long now() {
		return System.currentTimeMillis() + mClockOffset;
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (mDown) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		JsonObject answer;
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			synchronized (this) {
				answer = route(exchange.getRequestURI().getPath().substring("/rest".length()), request);
			}
		} catch (RuntimeException e) {
			answer = answer(400, "Bad request: " + e.getMessage());
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonObject route(String path, JsonObject request) {
		switch (path) {
		case "/user/add/admin":
			return addUser(request);
		case "/family/login":
			return login(request);
		case "/user/reset_pass":
			return findUser(string(request, "email")) == null ? answer(401, "Email id is not registered.")
					: answer(200, "Password reset made for " + string(request, "email") + ".");
		case "/user/update/token":
			return updateToken(request);
		case "/user/acknowledge":
			acknowledge(request.get("userId").getAsLong(), request.get("msgId").getAsLong());
			return answer(200, "Message acknowledged.");
		case "/user/acknowledgeAll":
			for (JsonElement msgId : request.getAsJsonArray("msgIds")) {
				acknowledge(request.get("userId").getAsLong(), msgId.getAsLong());
			}
			return answer(200, "Messages acknowledged.");
		default:
			String token = string(request, path.equals("/family/update/loc") ? "userToken" : "token");
			User user = userByToken(token);
			if (user == null) {
				return tokenRefused(token);
			}
			return withUser(path, request, user);
		}
	}

	private JsonObject withUser(String path, JsonObject request, User user) {
		switch (path) {
		case "/family/update/loc":
			user.latitude = request.get("latitude").getAsDouble();
			user.longitude = request.get("longitude").getAsDouble();
			user.locationTime = now();
			return answer(200, "Location updated.");
		case "/family/group/location":
		case "/family/getAllMembers":
			JsonArray members = new JsonArray();
			for (User member : user.group.users) {
				members.add(member(member));
			}
			JsonObject list = answer(200, "Success");
			list.add(path.equals("/family/getAllMembers") ? "groupMembers" : "data", members);
			return list;
		case "/family/contact/user":
			User receiver = findUser(request.get("userId").getAsLong());
			if (receiver == null || receiver.group != user.group) {
				return answer(410, "User is not in your group.");
			}
			queue(user, receiver, "Please Contact : ", request, 3);
			return answer(200, "Contact request sent to " + receiver.firstName + ".");
		case "/family/emergency/call":
			for (User member : user.group.users) {
				if (member != user) {
					queue(user, member, "911 Call made by : ", request, 1);
				}
			}
			return answer(200, "Your family has been told of the 911 call.");
		case "/user/getAllMessages":
			JsonArray data = new JsonArray();
			for (Message message : mMessages) {
				if (message.receiver == user && !message.delivered) {
					data.add(message(message));
				}
			}
			JsonObject messages = answer(200, "Success");
			messages.add("data", data);
			return messages;
		case "/family/delete/user":
			User deleted = findUser(request.get("userId").getAsLong());
			if (user.adminFlag != 1) {
				return answer(406, "Only the admin can delete a member.");
			}
			if (deleted == null || deleted == user || deleted.group != user.group) {
				return answer(407, "User is not a member of your group.");
			}
			user.group.users.remove(deleted);
			mUsers.remove(deleted);
			return answer(200, "Member deleted.");
		case "/family/delete/group":
			if (user.adminFlag != 1 || user.group.id != request.get("groupId").getAsLong()
					|| !user.email.equalsIgnoreCase(string(request, "email"))) {
				return answer(401, "Invalid email id.");
			}
			mUsers.removeAll(user.group.users);
			mGroups.remove(user.group);
			return answer(200, "Group deleted.");
		case "/family/verifySubscription":
			JsonObject flag = answer(200, "Success");
			flag.addProperty("purchaseFlag", purchaseFlag(user.group));
			return flag;
		case "/user/newPurchase":
			String purchaseToken = string(request, "purchaseToken");
			if (purchaseToken.isEmpty()) {
				return answer(401, "No purchase token.");
			}
			user.group.purchaseToken = purchaseToken;
			JsonObject purchase = answer(200, "Subscription recorded.");
			purchase.addProperty("purchaseFlag", purchaseFlag(user.group));
			return purchase;
		default:
			return answer(404, "No such service: " + path);
		}
	}

	private JsonObject addUser(JsonObject request) {
		String email = string(request, "email");
		if (findUser(email) != null) {
			return answer(400, "Email id " + email + " is already registered.");
		}
		User user = new User();
		user.id = mNextId++;
		user.email = email;
		user.pass = string(request, "pass");
		user.firstName = string(request, "firstName");
		user.lastName = string(request, "lastName");
		user.pushId = string(request, "pushId");
		user.created = user.updated = now();
		String groupName = string(request, "groupName");
		for (Group group : mGroups) {
			if (group.name.equalsIgnoreCase(groupName)) {
				user.group = group;
			}
		}
		if (user.group == null) {
			user.group = new Group();
			user.group.id = mNextId++;
			user.group.name = groupName;
			user.group.created = now();
			mGroups.add(user.group);
			user.adminFlag = 1;
		}
		user.group.users.add(user);
		mUsers.add(user);
		JsonObject answer = answer(200, "Registration done for " + email + ".");
		answer.addProperty("user_id", user.id);
		return answer;
	}

	private JsonObject login(JsonObject request) {
		User user = findUser(string(request, "userName"));
		if (user == null) {
			return answer(404, "Email id is not registered.");
		}
		if (!user.pass.equals(string(request, "pass"))) {
			return answer(401, "Invalid password.");
		}
		newToken(user);
		user.pushId = string(request, "pushId");
		JsonObject answer = member(user);
		answer.addProperty("status", 200);
		answer.addProperty("msg", "Login successful.");
		answer.addProperty("pass", user.pass);
		answer.addProperty("token", user.token);
		answer.addProperty("pushId", user.pushId);
		answer.addProperty("createdDate", user.created);
		answer.addProperty("updatedTime", user.updated);
		answer.addProperty("purchaseFlag", purchaseFlag(user.group));
		return answer;
	}

	private JsonObject updateToken(JsonObject request) {
		User user = findUser(request.get("userId").getAsLong());
		if (user == null || !user.issuedTokens.contains(string(request, "token"))) {
			return answer(401, "Invalid token.");
		}
		newToken(user);
		JsonObject answer = answer(200, "Token updated.");
		answer.addProperty("token", user.token);
		return answer;
	}

	private void newToken(User user) {
		user.token = UUID.randomUUID().toString();
		user.issuedTokens.add(user.token);
	}

	/** 403 for a token that was the user's before a newer one; 401 for one never issued. */
	private JsonObject tokenRefused(String token) {
		for (User user : mUsers) {
			if (user.issuedTokens.contains(token)) {
				return answer(403, "Token expired.");
			}
		}
		return answer(401, "Invalid token.");
	}

	private User userByToken(String token) {
		for (User user : mUsers) {
			if (!token.isEmpty() && user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	private User findUser(String email) {
		for (User user : mUsers) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private User findUser(long userId) {
		for (User user : mUsers) {
			if (user.id == userId) {
				return user;
			}
		}
		return null;
	}

	private int purchaseFlag(Group group) {
		if (!group.purchaseToken.isEmpty()) {
			return 1;
		}
		return now() - group.created > TRIAL_MILLIS ? 2 : 0;
	}

	private void queue(User sender, User receiver, String prefix, JsonObject request, int alertType) {
		Message message = new Message();
		message.msgId = mNextId++;
		message.senderId = sender.id;
		message.receiver = receiver;
		message.title = prefix + sender.firstName;
		message.address = request.has("address") ? string(request, "address") : "";
		message.latitude = request.get("latitude").getAsDouble();
		message.longitude = request.get("longitude").getAsDouble();
		message.time = now();
		message.alertType = alertType;
		mMessages.add(message);
	}

	private void acknowledge(long userId, long msgId) {
		for (Message message : mMessages) {
			if (message.msgId == msgId && message.receiver.id == userId) {
				message.delivered = true;
			}
		}
	}

	private static JsonObject member(User user) {
		JsonObject member = new JsonObject();
		member.addProperty("userId", user.id);
		member.addProperty("firstName", user.firstName);
		member.addProperty("lastName", user.lastName);
		member.addProperty("email", user.email);
		member.addProperty("groupId", user.group.id);
		member.addProperty("groupName", user.group.name);
		member.addProperty("adminFlag", user.adminFlag);
		member.addProperty("emailVerifyFlag", 0);
		member.addProperty("latitude", user.latitude);
		member.addProperty("longitude", user.longitude);
		member.addProperty("locationUpdateTime", user.locationTime);
		return member;
	}

	private static JsonObject message(Message message) {
		JsonObject json = new JsonObject();
		json.addProperty("id", message.senderId);
		json.addProperty("msgId", message.msgId);
		json.addProperty("title", message.title);
		json.addProperty("address", message.address);
		json.addProperty("latitude", message.latitude);
		json.addProperty("longitude", message.longitude);
		json.addProperty("time", message.time);
		json.addProperty("alertType", message.alertType);
		return json;
	}

	private static String string(JsonObject request, String key) {
		JsonElement value = request.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonObject answer(int status, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("msg", msg);
		return answer;
	}
}
