/*
 * Routes each request of an in-memory company server to a reply built from shared JSON records.
 * handle first serves the portal resource zip, then short file links under /s/f. Other /web/ and
 * /s/ paths go to web(), and everything else has an optional /mobile prefix stripped before a
 * switch on the path. Endpoints read and change the lists held by CompanyServer (persons,
 * communities, groups, feeds, comments, invites, notifications, signs and files), so changes from
 * one call are seen by later ones. Most endpoints act as r.me and use the community named by the
 * communityID parameter, or else that person's cID. Helpers such as communityOf, group and feed
 * turn stored records into the reply views, and a path with no case throws a 404 Fail.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import stubs.server.CompanyServer.Fail;
import stubs.server.CompanyServer.Req;

/**
 * The company server's endpoints, by path (mobile.host = BASE/mobile, web.host = BASE/web).
 * Replies take the shapes the app's providers parse (MPageObject, MReturnObject, MReturnData, the models).
 */
class Routes {

	final CompanyServer s;

	Routes(CompanyServer server) {
		s = server;
	}

	Object handle(Req r) throws Exception {
		String path = r.path;
		if (path.equals("/web/portal/resource.zip")) {
			return resourceZip(community(r, r.me));
		}
		if (path.startsWith("/s/f") && s.files.containsKey(path.substring(4))) {
			// 文件的短链接（/file/shortChain.json 给出）：打开即下载该文件
			return s.files.get(path.substring(4));
		}
		if (path.startsWith("/web/") || path.startsWith("/s/")) {
			return web(r);
		}
		if (path.startsWith("/mobile/")) {
			path = path.substring("/mobile".length());
		}
		JsonObject me = r.me;
		switch (path) {
		// ---------------------------------------------------------- 基础与登录
		case "/synch/basic.json":
			return basic(r);
		case "/oauth/token":
			return token(r);
		case "/openid/getOpenID.json": {
			JsonObject o = new JsonObject();
			o.addProperty("openID", "open_" + r.p("personID"));
			return o;
		}
		case "/reg/vcode/send.json": {
			String phone = r.p("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return CompanyServer.no("手机号码不正确", -2);
			}
			String code = s.code();
			s.vcodes.put(phone, code);
			System.out.println("[company-server] SMS to " + phone + ": " + code);
			return CompanyServer.ok(true);
		}
		case "/reg/vcode.json": {
			String phone = r.p("phone");
			String code = s.vcodes.get(phone);
			if (code == null || !code.equals(r.p("vcode"))) {
				return CompanyServer.no("验证码错误", -1);
			}
			if (s.find("persons", "mobile", phone) == null) {
				return CompanyServer.no("该手机号未注册", -2);
			}
			s.vcodes.remove(phone);
			return CompanyServer.ok(oneTime(phone + "_vCode"));
		}
		case "/reg/wechat.json": {
			// 微信授权码换来微信账号（openid）：已绑定的账号得到一次性密码
			JsonObject p = s.find("persons", "wxOpenID", wxOpenID(r.p("wxCode")));
			if (p == null) {
				return CompanyServer.no("该微信未绑定账号", -1);
			}
			JsonObject info = new JsonObject();
			info.addProperty("username", str(p, "username") + "_wx");
			info.addProperty("password", oneTime(str(p, "username") + "_wx"));
			return CompanyServer.ok(info);
		}
		case "/wechat/bind.json": {
			String openID = wxOpenID(r.p("wxCode"));
			JsonObject other = s.find("persons", "wxOpenID", openID);
			if (openID == null || (other != null && other != me)) {
				return CompanyServer.no("该微信已绑定其他账号", 0);
			}
			me.addProperty("wxOpenID", openID);
			JsonObject o = CompanyServer.ok(true);
			o.addProperty("message", str(me, "pName"));
			return o;
		}
		case "/wechat/unbind.json":
			me.remove("wxOpenID");
			return CompanyServer.ok(null);
		case "/push/device/create.json":
			CompanyServer.arr(me, "devices").add(r.p("deviceToken"));
			return CompanyServer.ok(true);
		case "/push/device/destroy.json":
			for (JsonElement p : s.list("persons")) {
				CompanyServer.arr(p.getAsJsonObject(), "devices").remove(new JsonPrimitive(String.valueOf(r.p("deviceToken"))));
			}
			return CompanyServer.ok(true);
		case "/im/token.json":
		case "/im/token/refresh.json": {
			JsonObject t = new JsonObject();
			// 令牌为“IM 用户ID@失效时间（毫秒）”，七天有效；IM 用户ID 为 esn_ 加人员ID（IMUserUtil）
			t.addProperty("imToken", "esn_" + str(me, "pID") + "@" + (System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
			t.addProperty("imAppKey", "cydetia-im");
			return CompanyServer.ok(t);
		}
		case "/log":
			// 应用上传的日志文件
			if (r.file == null) {
				throw new Fail(400, 8002, "没有文件");
			}
			s.files.put(s.newID("log"), r.file);
			return CompanyServer.ok(true);
		case "/upgrade":
			// 已发布的最新版本
			return s.db.getAsJsonObject("app");

		// ---------------------------------------------------------- 人员
		case "/person/current.json":
			return card(me);
		case "/person/show.json": {
			JsonObject p = person(r.p("personID"), me);
			JsonObject o = new JsonObject();
			o.add("card", card(p));
			o.add("count", count(p, me, community(r, me)));
			o.add("person", common(p, me, community(r, me)));
			return o;
		}
		case "/person/common.json":
			return common(person(r.p("personID"), me), me, community(r, me));
		case "/person/basic.json":
			return basicOf(person(r.p("personID"), me));
		case "/person/accounts.json": {
			// 登录账号：手机号，以及绑定的微信
			JsonArray a = new JsonArray();
			if (str(me, "mobile") != null) {
				JsonObject o = new JsonObject();
				o.addProperty("type", "PHONE");
				o.addProperty("username", str(me, "mobile"));
				a.add(o);
			}
			if (str(me, "wxOpenID") != null) {
				JsonObject o = new JsonObject();
				o.addProperty("type", "WECHAT");
				o.addProperty("username", str(me, "username") + "_wx");
				o.addProperty("nickName", str(me, "pName"));
				a.add(o);
			}
			return a;
		}
		case "/person/list.json":
		case "/person/contacts.json":
		case "/person/community.json":
			return CompanyServer.page(contacts(community(r, me), null), r);
		case "/person/search.json":
			return CompanyServer.page(contacts(community(r, me), r.p("term")), r);
		case "/person/chat/check.json":
			// 被对方屏蔽：failType 2，不能聊天
			if (CompanyServer.contains(CompanyServer.arr(person(r.p("toPersonID"), me), "black"), str(me, "pID"))) {
				return CompanyServer.no("对方拒绝和你聊天", 2);
			}
			return CompanyServer.ok(true);
		case "/person/black/add.json":
			addOnce(CompanyServer.arr(me, "black"), r.p("toPersonID"));
			return CompanyServer.ok(null);
		case "/person/black/check.json":
			return CompanyServer.ok(CompanyServer.contains(CompanyServer.arr(me, "black"), r.p("toPersonID")) ? 1 : 0);
		case "/person/black/delete.json":
			CompanyServer.arr(me, "black").remove(new JsonPrimitive(String.valueOf(r.p("toPersonID"))));
			return CompanyServer.ok(null);
		case "/person/black/list.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement id : CompanyServer.arr(me, "black")) {
				list.add(contact(person(id.getAsString(), me)));
			}
			return CompanyServer.page(list, r);
		}
		case "/person/friend/add.json": {
			JsonObject to = s.need("persons", "pID", r.p("toPersonID"));
			// 已是好友：failType 1；被对方屏蔽：failType 2
			if (CompanyServer.contains(CompanyServer.arr(me, "friends"), str(to, "pID"))) {
				return CompanyServer.no("已经是好友", 1);
			}
			if (CompanyServer.contains(CompanyServer.arr(to, "black"), str(me, "pID"))) {
				return CompanyServer.no("对方拒绝添加好友", 2);
			}
			JsonObject invite = new JsonObject();
			invite.addProperty("inviteNotificationID", s.newID("invite"));
			invite.addProperty("communityID", community(r, me));
			invite.addProperty("inviteType", 200);
			invite.addProperty("personID", str(to, "pID"));
			invite.addProperty("invitePersonID", str(me, "pID"));
			invite.addProperty("invitePersonName", str(me, "pName"));
			invite.addProperty("inviteContent", r.p("applayContent"));
			invite.addProperty("notificationTime", CompanyServer.now());
			invite.addProperty("isDeal", 0);
			s.list("invites").add(invite);
			return CompanyServer.ok(1);
		}
		case "/person/friend/delete.json":
			CompanyServer.arr(me, "friends").remove(new JsonPrimitive(String.valueOf(r.p("toPersonID"))));
			return CompanyServer.ok(null);
		case "/person/friend/deal.json": {
			JsonObject invite = s.need("invites", "inviteNotificationID", r.p("inviteNotificationID"));
			invite.addProperty("isDeal", 1);
			invite.addProperty("dealResult", r.p("dealResult"));
			if ("1".equals(r.p("dealResult"))) {
				addOnce(CompanyServer.arr(me, "friends"), str(invite, "invitePersonID"));
				addOnce(CompanyServer.arr(s.need("persons", "pID", str(invite, "invitePersonID")), "friends"), str(me, "pID"));
			}
			return CompanyServer.ok(r.p("dealResult"));
		}

		// ---------------------------------------------------------- 社区
		case "/community/mine.json": {
			JsonObject o = new JsonObject();
			JsonArray mine = new JsonArray();
			for (JsonElement c : myCommunities(me)) {
				if (r.p("companyID") == null || r.p("companyID").equals(str(c.getAsJsonObject(), "companyID"))) {
					mine.add(c);
				}
			}
			o.add("cList", mine);
			o.addProperty("useTemplate", false);
			return o;
		}
		case "/community/list.json":
		case "/community/join/all.json":
			if (path.endsWith("all.json")) {
				join(me, r.p("communityID"));
			}
			return myCommunities(me);
		case "/community/show.json":
			return communityOf(s.need("communities", "cID", r.p("communityID")), me);
		case "/community/complate.json": {
			JsonObject o = new JsonObject();
			JsonObject c = communityOf(s.need("communities", "cID", r.p("communityID")), me);
			o.add("community", c);
			// 社区人数有上限（maxPersons）时，满员后不能再邀请
			JsonObject config = new JsonObject();
			JsonObject seed = s.need("communities", "cID", r.p("communityID"));
			config.addProperty("hasAddPerson", !seed.has("maxPersons") || CompanyServer.num(c, "membership") < CompanyServer.num(seed, "maxPersons") ? 1 : 0);
			// 空间、广场开关与签到积分规则按社区
			for (java.util.Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
				config.add(e.getKey(), e.getValue());
			}
			o.add("config", config);
			o.add("sign", seed.get("sign"));
			o.add("portalTheme", portal(str(seed, "cID")).get("theme"));
			o.add("buttom", menus(str(seed, "cID"), "bottom"));
			return o;
		}
		case "/community/outer.json":
		case "/community/search.json":
		case "/community/category/list.json":
		case "/community/location.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("communities")) {
				JsonObject c = e.getAsJsonObject();
				String term = r.p("cName");
				String place = r.p("locationID");
				if ((r.p("tagID") == null || r.p("tagID").equals(str(c, "tagID")))
						&& (term == null || str(c, "cName").contains(term))
						&& (r.p("companyID") == null || r.p("companyID").equals(str(c, "companyID")))
						&& (place == null || place.equals(str(c, "locationID")) || place.equals(str(c, "cityID")))) {
					list.add(communityOf(c, me));
				}
			}
			return CompanyServer.page(list, r);
		}
		case "/community/location/list.json": {
			// 公司的城市及其下属地区
			JsonArray a = new JsonArray();
			for (JsonElement e : s.list("locations")) {
				if (r.p("companyID") == null || r.p("companyID").equals(str(e.getAsJsonObject(), "companyID"))) {
					a.add(e);
				}
			}
			return a;
		}
		case "/community/category.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("categories")) {
				list.add(e.getAsJsonObject());
			}
			return CompanyServer.page(list, r);
		}
		case "/community/canAdd.json":
			s.need("communities", "cID", r.p("communityID"));
			return CompanyServer.contains(CompanyServer.arr(me, "communities"), r.p("communityID"))
					? CompanyServer.no("已加入该社区", 1) : CompanyServer.ok(true);
		case "/community/join.json": {
			// 需填信息采集表单（colInfoFormID）的社区，未交表单时 failTag 6，不加入
			JsonObject seed = s.need("communities", "cID", r.p("communityID"));
			if (str(seed, "colInfoFormID") != null && !CompanyServer.contains(CompanyServer.arr(seed, "colRecords"), str(me, "pID"))) {
				JsonObject o = new JsonObject();
				o.add("community", communityOf(seed, me));
				o.addProperty("failTag", 6);
				return o;
			}
			// 扫群组二维码加入：需审批的群组（joinType 不是 25）先申请，failTag 2 为审核中
			JsonObject c = join(me, r.p("communityID"));
			JsonObject g = r.p("groupID") == null ? null : s.need("groups", "gID", r.p("groupID"));
			int failTag = 0;
			if (g != null && CompanyServer.num(g, "joinType") == 25) {
				addOnce(CompanyServer.arr(g, "members"), str(me, "pID"));
			} else if (g != null && !CompanyServer.contains(CompanyServer.arr(g, "members"), str(me, "pID"))) {
				apply(g, me, true);
				failTag = 2;
			}
			JsonObject o = new JsonObject();
			o.add("community", communityOf(c, me));
			o.addProperty("failTag", failTag);
			return o;
		}
		case "/community/quit.json": {
			String cid = r.p("communityID");
			JsonArray mine = CompanyServer.arr(me, "communities");
			if (!mine.remove(new JsonPrimitive(String.valueOf(cid)))) {
				return CompanyServer.no("未加入该社区", 1);
			}
			if (cid.equals(str(me, "cID"))) {
				me.addProperty("cID", mine.size() > 0 ? mine.get(0).getAsString() : null);
			}
			return CompanyServer.ok(true);
		}

		// ---------------------------------------------------------- 群组
		case "/group/show.json":
			return group(s.need("groups", "gID", r.p("groupID")), me);
		case "/group/members.json": {
			JsonObject g = s.need("groups", "gID", r.p("groupID"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement id : CompanyServer.arr(g, "members")) {
				list.add(member(g, id.getAsString()));
			}
			return CompanyServer.page(list, r);
		}
		case "/group/all.json":
		case "/group/search.json":
		case "/group/user.json":
		case "/group/recommend.json": {
			String cid = community(r, me);
			String pid = path.equals("/group/user.json") ? (r.p("personID") == null ? str(me, "pID") : r.p("personID")) : null;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("groups")) {
				JsonObject g = e.getAsJsonObject();
				boolean member = CompanyServer.contains(CompanyServer.arr(g, "members"), str(me, "pID"));
				if (!cid.equals(str(g, "cID")) || (pid != null && !CompanyServer.contains(CompanyServer.arr(g, "members"), pid))
						|| (r.p("term") != null && !str(g, "gName").contains(r.p("term")))
						|| (path.equals("/group/recommend.json") && member)) {
					continue;
				}
				if (path.equals("/group/recommend.json")) {
					JsonObject o = new JsonObject();
					o.add("group", group(g, me));
					JsonArray members = new JsonArray();
					for (JsonElement id : CompanyServer.arr(g, "members")) {
						members.add(member(g, id.getAsString()));
					}
					o.add("members", members);
					list.add(o);
				} else {
					list.add(group(g, me));
				}
			}
			return CompanyServer.page(list, r);
		}
		case "/group/announcement.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : CompanyServer.arr(s.need("groups", "gID", r.p("groupID")), "notices")) {
				list.add(e.getAsJsonObject());
			}
			return CompanyServer.page(list, r);
		}
		case "/group/signin/list.json": {
			// 各群组今天的签到人数
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("groups")) {
				JsonObject g = e.getAsJsonObject();
				if (community(r, me).equals(str(g, "cID")) && (r.p("groupID") == null || r.p("groupID").equals(str(g, "gID")))) {
					JsonObject o = pick(g, "gID", "gName");
					o.addProperty("personNum", CompanyServer.arr(g, "members").size());
					o.addProperty("signNum", signs(r, me, CompanyServer.arr(g, "members"), null).size());
					list.add(o);
				}
			}
			return CompanyServer.page(list, r);
		}
		case "/person/signin/list.json": {
			JsonArray members = r.p("groupID") == null ? null : CompanyServer.arr(s.need("groups", "gID", r.p("groupID")), "members");
			return CompanyServer.page(signs(r, me, members, null), r);
		}
		case "/signin/history.json":
			return CompanyServer.page(signs(r, me, null, str(me, "pID")), r);
		case "/group/check.json":
			// 发往群组前检查：每个群组都存在且本人是成员
			for (String gid : String.valueOf(r.p("groupIDs")).split(",")) {
				JsonObject g = s.find("groups", "gID", gid.trim());
				if (g == null || !CompanyServer.contains(CompanyServer.arr(g, "members"), str(me, "pID"))) {
					return CompanyServer.no(g == null ? "群组不存在" : "你已不是群组“" + str(g, "gName") + "”的成员", 1);
				}
			}
			return CompanyServer.ok(true);
		case "/group/join.json":
		case "/group/quit.json": {
			// 自由加入（joinType 25）/自由退出（quitType 27）立即生效，否则向群组管理员申请（邀请类型 3 加入、4 退出）
			JsonObject g = s.need("groups", "gID", r.p("groupID"));
			boolean join = path.equals("/group/join.json");
			if (CompanyServer.num(g, join ? "joinType" : "quitType") == (join ? 25 : 27)) {
				if (join) {
					addOnce(CompanyServer.arr(g, "members"), str(me, "pID"));
				} else {
					CompanyServer.arr(g, "members").remove(new JsonPrimitive(str(me, "pID")));
				}
				return CompanyServer.ok(true);
			}
			apply(g, me, join);
			return CompanyServer.ok(true);
		}
		case "/group/join/approve.json":
		case "/group/quit/approve.json": {
			JsonObject g = s.need("groups", "gID", r.p("groupID"));
			boolean join = path.equals("/group/join/approve.json");
			if (!CompanyServer.contains(CompanyServer.arr(g, "admins"), str(me, "pID"))) {
				throw new Fail(403, 2003, "只有群组管理员可以审批");
			}
			if (!CompanyServer.arr(g, join ? "joining" : "quitting").remove(new JsonPrimitive(String.valueOf(r.p("personID"))))) {
				return CompanyServer.no("申请不存在或已处理", 1);
			}
			if ("1".equals(r.p("result")) && join) {
				addOnce(CompanyServer.arr(g, "members"), r.p("personID"));
			} else if ("1".equals(r.p("result"))) {
				CompanyServer.arr(g, "members").remove(new JsonPrimitive(String.valueOf(r.p("personID"))));
			}
			for (JsonElement e : s.list("invites")) {
				JsonObject invite = e.getAsJsonObject();
				if (str(g, "gID").equals(str(invite, "groupID")) && String.valueOf(r.p("personID")).equals(str(invite, "invitePersonID"))
						&& CompanyServer.num(invite, "inviteType") == (join ? 3 : 4)) {
					invite.addProperty("isDeal", 1);
					invite.addProperty("dealResult", r.p("result"));
				}
			}
			return CompanyServer.ok(true);
		}

		// ---------------------------------------------------------- 动态
		case "/feed/timeline.json":
		case "/feed/group.json":
		case "/feed/user.json":
		case "/feed/topic.json":
		case "/feed/search.json":
		case "/feed/search/show.json":
		case "/favorite/feeds.json":
		case "/plaza/feeds.json":
			List<JsonObject> found = feeds(r, path, me);
			if (path.startsWith("/plaza")) {
				// 热门图片（组件类型 2、3）只要带图片的动态
				if ("2".equals(r.p("widgetType")) || "3".equals(r.p("widgetType"))) {
					for (java.util.Iterator<JsonObject> it = found.iterator(); it.hasNext();) {
						if (!has(it.next(), "pics")) {
							it.remove();
						}
					}
				}
				found.sort(new java.util.Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return hot(b) - hot(a);
					}
				});
			}
			return CompanyServer.page(found, r);
		case "/feed/show.json":
			return feed(s.need("feeds", "feedID", r.p("feedID")), me);
		case "/blog/show.json": {
			JsonObject b = s.need("blogs", "blogID", r.p("blogID")).deepCopy();
			b.addProperty("blogUrl", s.base + "/web/blog.html?blogID=" + str(b, "blogID"));
			return b;
		}
		case "/feed/share.json": {
			// 分享页的ID（WeixinWebPageBean），页面为 web.host + /share/feed.html?sID=ID
			JsonObject page = new JsonObject();
			page.addProperty("detailID", r.p("infoID"));
			return page;
		}
		case "/feed/create.json":
			return createFeed(r, me);
		case "/feed/destroy.json": {
			JsonObject f = s.need("feeds", "feedID", r.p("feedID"));
			if (!str(me, "pID").equals(str(f.getAsJsonObject("author"), "authID"))) {
				throw new Fail(403, 2003, "只能删除自己的动态");
			}
			s.list("feeds").remove(f);
			return CompanyServer.ok(true);
		}
		case "/feed/praise/add.json":
		case "/feed/praise/cancel.json":
		case "/feed/read/add.json":
		case "/favorite/create.json":
		case "/favorite/destroy.json": {
			JsonObject f = s.need("feeds", "feedID", r.p("feedID"));
			String key = path.startsWith("/favorite") ? "favoriters" : path.startsWith("/feed/read") ? "readers" : "praisers";
			if (path.endsWith("add.json") || path.endsWith("create.json")) {
				if ("praisers".equals(key) && !CompanyServer.contains(CompanyServer.arr(f, key), str(me, "pID"))) {
					// 赞的通知是评论通知（类型 5），其评论的 objType 为 praise
					JsonObject n = notify(str(f.getAsJsonObject("author"), "authID"), me, f, 5, str(me, "pName") + " 赞了你的动态");
					if (n != null) {
						JsonObject c = new JsonObject();
						c.addProperty("objID", str(f, "feedID"));
						c.addProperty("objType", "praise");
						c.addProperty("authorID", str(me, "pID"));
						c.addProperty("authorName", str(me, "pName"));
						c.addProperty("commentTime", str(n, "notificationTime"));
						c.addProperty("ctoMessage", text(f));
						c.addProperty("sourceInfoType", str(f, "infoType"));
						c.addProperty("communityID", str(f, "communityID"));
						n.add("comment", c);
					}
				}
				addOnce(CompanyServer.arr(f, key), str(me, "pID"));
			} else {
				CompanyServer.arr(f, key).remove(new JsonPrimitive(str(me, "pID")));
			}
			return CompanyServer.ok(feed(f, me));
		}
		case "/feed/praise/persons.json":
		case "/feed/read/persons.json": {
			JsonObject f = s.need("feeds", "feedID", r.p("feedID"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement p : action(CompanyServer.arr(f, path.contains("praise") ? "praisers" : "readers"), me).getAsJsonArray("personList")) {
				list.add(p.getAsJsonObject());
			}
			return CompanyServer.page(list, r);
		}
		case "/feed/range.json":
			return feed(s.need("feeds", "feedID", r.p("feedID")), me).get("range");
		case "/feed/sms/check.json": {
			// 社区剩余的短信条数
			JsonObject c = s.need("communities", "cID", community(r, me));
			return CompanyServer.ok(c.has("smsBalance") ? CompanyServer.num(c, "smsBalance") : 0);
		}
		case "/feed/range/update.json": {
			JsonObject f = s.need("feeds", "feedID", r.p("feedID"));
			if (!str(me, "pID").equals(str(f.getAsJsonObject("author"), "authID"))) {
				throw new Fail(403, 2003, "只能修改自己动态的范围");
			}
			// 新范围是指定人员：保留类型 1
			JsonObject range = r.body.getAsJsonObject("range").deepCopy();
			if (CompanyServer.num(range, "type") == 0) {
				range.addProperty("type", 1);
			}
			f.add("range", range);
			return feed(f, me).get("range");
		}
		case "/signin/add.json":
			return signIn(r, me);
		case "/service/distribute.json": {
			// 后台派单（网页端）：服务流程的管理员把流程派给处理人，处理人收到派单通知（子类型 28）
			JsonObject flow = s.need("serviceFlows", "processID", r.p("processID"));
			JsonObject to = s.need("persons", "pID", r.p("personID"));
			if (!CompanyServer.contains(CompanyServer.arr(flow, "managers"), str(me, "pID"))) {
				throw new Fail(403, 2003, "只有服务管理员可以派单");
			}
			flow.addProperty("handlerID", str(to, "pID"));
			JsonObject receipt = new JsonObject();
			receipt.addProperty("personID", str(me, "pID"));
			receipt.addProperty("personName", str(me, "pName"));
			receipt.addProperty("formID", str(flow, "formID"));
			receipt.addProperty("formTitle", str(flow, "formTitle"));
			receipt.addProperty("operation", "派单");
			receipt.addProperty("content", r.p("content"));
			receipt.addProperty("userServiceFlowProcessID", str(flow, "processID"));
			JsonObject n = new JsonObject();
			n.addProperty("notificationID", s.newID("notice"));
			n.addProperty("communityID", str(flow, "communityID"));
			n.addProperty("notificationType", 1);
			n.addProperty("subNotificationType", 28);
			n.addProperty("notificationContent", receipt.toString());
			n.addProperty("notificationTime", CompanyServer.now());
			n.addProperty("personID", str(to, "pID"));
			n.addProperty("isRead", 0);
			s.list("notifications").add(n);
			return CompanyServer.ok(true);
		}
		case "/service/distribution.json": {
			// 派单是否仍给我（改派后已移出列表）
			JsonObject flow = s.find("serviceFlows", "processID", r.p("flowID"));
			if (flow == null || !community(r, me).equals(str(flow, "communityID")) || !str(me, "pID").equals(str(flow, "handlerID"))) {
				return CompanyServer.no("已移出列表", 1);
			}
			return CompanyServer.ok(true);
		}
		case "/feed/weixin/check.json": {
			// 社区是否绑定了微信公众号（推送可同时发到微信）
			JsonObject c = s.find("communities", "cID", community(r, me));
			return CompanyServer.ok(c != null && str(c, "weixinAccount") != null);
		}
		case "/portal/forward.json": {
			// 页面分享成功后记一次转发
			if (r.p("pageID") == null) {
				return CompanyServer.no("页面不存在", -1);
			}
			JsonObject f = new JsonObject();
			for (String k : new String[] { "pageID", "pageType", "targetType", "isPreview" }) {
				f.addProperty(k, r.p(k));
			}
			f.addProperty("pID", str(me, "pID"));
			s.list("forwards").add(f);
			return CompanyServer.ok(true);
		}
		case "/feed/sms/template.json": {
			// 本社区的短信模板
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("smsTemplates")) {
				if (community(r, me).equals(str(e.getAsJsonObject(), "communityID"))) {
					list.add(e.getAsJsonObject());
				}
			}
			return CompanyServer.page(list, r);
		}

		// ---------------------------------------------------------- 评论
		case "/comment/list.json":
		case "/comment/tome.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("comments")) {
				JsonObject c = e.getAsJsonObject();
				if (path.equals("/comment/list.json") ? String.valueOf(r.p("sourceID")).equals(str(c, "objID"))
						: str(me, "pID").equals(str(c, "toAuthorId"))) {
					list.add(0, c);
				}
			}
			return CompanyServer.page(list, r);
		}
		case "/comment/create.json":
			return createComment(r, me);
		case "/comment/destroy.json": {
			JsonObject c = s.need("comments", "commentID", r.p("commentID"));
			s.list("comments").remove(c);
			return CompanyServer.ok(true);
		}

		// ---------------------------------------------------------- 通知
		case "/notification/all.json": {
			JsonObject o = new JsonObject();
			o.add("inviteNotifications", toArray(mine("invites", r, me, null)));
			o.add("notifications", toArray(mine("notifications", r, me, null)));
			return o;
		}
		case "/notification/mention.json":
		case "/notification/system.json": {
			// 新通知（isHistory=0）取出后即为已读，历史（isHistory=1）为已读的
			boolean history = "1".equals(r.p("isHistory"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : mine("notifications", r, me, null)) {
				boolean mention = CompanyServer.num(n, "notificationType") == 9 || CompanyServer.num(n, "notificationType") == 10;
				if (mention == path.endsWith("mention.json") && (CompanyServer.num(n, "isRead") == 1) == history) {
					list.add(n);
				}
			}
			JsonObject page = CompanyServer.page(list, r);
			for (JsonObject n : list) {
				n.addProperty("isRead", 1);
			}
			return page;
		}
		case "/notification/operation.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : mine("invites", r, me, null)) {
				if ((CompanyServer.num(n, "isDeal") == 1) == "1".equals(r.p("isHistory"))) {
					list.add(n);
				}
			}
			return CompanyServer.page(list, r);
		}
		case "/notification/operation/approve.json": {
			// 处理好友或群组邀请：status 为 1 时同意
			JsonObject invite = s.need("invites", "inviteNotificationID", r.p("inviteNotificationID"));
			invite.addProperty("isDeal", 1);
			invite.addProperty("dealResult", r.p("status"));
			if ("1".equals(r.p("status"))) {
				if (str(invite, "groupID") != null) {
					addOnce(CompanyServer.arr(s.need("groups", "gID", str(invite, "groupID")), "members"), str(me, "pID"));
				} else {
					addOnce(CompanyServer.arr(me, "friends"), str(invite, "invitePersonID"));
					addOnce(CompanyServer.arr(s.need("persons", "pID", str(invite, "invitePersonID")), "friends"), str(me, "pID"));
				}
			}
			return CompanyServer.ok(true);
		}

		// ---------------------------------------------------------- 话题与门户
		case "/topic/preset/publish.json":
		case "/topic/preset/list.json": {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.list("topicPresets")) {
				if (community(r, me).equals(str(e.getAsJsonObject(), "communityID"))) {
					a.add(e);
				}
			}
			return a;
		}
		case "/topic/preset/publish/show.json":
			return s.need("topicPresets", "tID", r.p("topicPresetID"));
		case "/topic/preset/receive.json":
			return menus(community(r, me), "bottom", "menus");
		case "/topic/preset/receive/show.json":
		case "/topic/preset/menu.json":
			return bottom(community(r, me), r.p("menuID"));
		case "/topic/preset/config.json":
			return portal(community(r, me)).get("config");
		case "/topic/hot.json":
		case "/topic/search.json": {
			// 话题取自社区动态的标签，按使用次数排序
			final java.util.Map<String, Integer> uses = new java.util.HashMap<String, Integer>();
			for (JsonObject f : feeds(r, "/feed/timeline.json", me)) {
				for (String tag : String.valueOf(str(f, "tagNames")).split(",")) {
					if (!tag.trim().isEmpty() && !"null".equals(tag) && (r.p("term") == null || tag.contains(r.p("term")))) {
						uses.put(tag.trim(), uses.containsKey(tag.trim()) ? uses.get(tag.trim()) + 1 : 1);
					}
				}
			}
			List<String> names = new ArrayList<String>(uses.keySet());
			names.sort(new java.util.Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return uses.get(b) - uses.get(a);
				}
			});
			JsonArray a = new JsonArray();
			for (int i = 0; i < names.size() && i < r.i("count", 20); i++) {
				JsonObject t = new JsonObject();
				t.addProperty("topicName", names.get(i));
				a.add(t);
			}
			return a;
		}
		case "/portal/template.json": {
			// 社区的门户模板：主题色、底部菜单；资源包（版本比客户端的新时）与页面的地址
			String cid = community(r, me);
			JsonObject portal = portal(cid);
			JsonObject o = pick(portal, "version", "sourceVersion", "htmlID", "pcStatus", "refreshType", "theme");
			o.add("bottom", menus(cid, "bottom"));
			o.addProperty("cID", cid);
			o.addProperty("htmlURL", s.base + "/web/portal.html?communityID=" + cid);
			if (r.i("sourceVersion", -1) < CompanyServer.num(portal, "sourceVersion")) {
				o.addProperty("sourceURL", s.base + "/web/portal/resource.zip?communityID=" + cid);
			}
			return o;
		}
		case "/portal/group.json": {
			// 我的群组及其最新动态
			JsonArray a = new JsonArray();
			for (JsonElement e : s.list("groups")) {
				JsonObject g = e.getAsJsonObject();
				if (community(r, me).equals(str(g, "cID")) && CompanyServer.contains(CompanyServer.arr(g, "members"), str(me, "pID"))) {
					JsonObject o = new JsonObject();
					o.addProperty("cID", str(g, "cID"));
					o.addProperty("groupID", str(g, "gID"));
					o.addProperty("groupName", str(g, "gName"));
					r.params.put("groupID", str(g, "gID"));
					List<JsonObject> feeds = feeds(r, "/feed/group.json", me);
					o.addProperty("unreadCount", feeds.size());
					if (!feeds.isEmpty()) {
						o.addProperty("author", str(feeds.get(0).getAsJsonObject("author"), "authName"));
						o.addProperty("content", str(feeds.get(0), "content"));
						o.addProperty("unreadUpdateTime", str(feeds.get(0), "publishTime"));
					}
					a.add(o);
				}
			}
			return a;
		}
		case "/portal/product.json": {
			// 社区（及菜单）的商品
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("products")) {
				JsonObject p = e.getAsJsonObject();
				if (community(r, me).equals(str(p, "cID")) && (r.p("companyMenuID") == null || r.p("companyMenuID").equals(str(p, "companyMenuID")))) {
					JsonObject o = p.deepCopy();
					o.addProperty("uID", str(me, "pID"));
					o.addProperty("url", s.base + str(p, "url"));
					list.add(o);
				}
			}
			return CompanyServer.page(list, r);
		}
		case "/plaza/persons.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("persons")) {
				JsonObject p = e.getAsJsonObject();
				if (CompanyServer.contains(CompanyServer.arr(p, "communities"), community(r, me))) {
					JsonObject o = pick(p, "pID", "pName", "pos", "level", "score");
					list.add(o);
				}
			}
			list.sort(new java.util.Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble());
				}
			});
			return CompanyServer.page(list, r);
		}
		case "/plaza/groups.json": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("groups")) {
				if (community(r, me).equals(str(e.getAsJsonObject(), "cID"))) {
					JsonObject g = group(e.getAsJsonObject(), me);
					r.params.put("groupID", str(g, "gID"));
					g.addProperty("feedNum", feeds(r, "/feed/group.json", me).size());
					list.add(g);
				}
			}
			list.sort(new java.util.Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return b.get("personNum").getAsInt() - a.get("personNum").getAsInt();
				}
			});
			return CompanyServer.page(list, r);
		}
		case "/portal/unread.json": {
			// 每个话题菜单（标签为菜单名）与群组：time 之后的新动态数
			String cid = community(r, me);
			JsonObject source = r.body.has("source") && r.body.get("source").isJsonObject() ? r.body.getAsJsonObject("source").deepCopy() : new JsonObject();
			source.addProperty("communityID", cid);
			List<JsonObject> all = feeds(r, "/feed/timeline.json", me);
			for (String kind : new String[] { "topicPreset", "group" }) {
				for (JsonElement e : CompanyServer.arr(source, kind)) {
					JsonObject u = e.getAsJsonObject();
					JsonObject menu = kind.equals("group") ? null : menu(cid, str(u, "tagID"));
					String tag = str(u, "tagName") != null ? str(u, "tagName") : str(menu, "mName");
					int n = 0;
					for (JsonObject f : all) {
						boolean in = kind.equals("group") ? String.valueOf(str(u, "tagID")).equals(str(f, "groupID"))
								: tag != null && String.valueOf(str(f, "tagNames")).contains(tag);
						n += in && (str(u, "time") == null || str(f, "publishTime").compareTo(str(u, "time")) > 0) ? 1 : 0;
					}
					u.addProperty("count", n);
				}
			}
			return source;
		}
		case "/plaza/config.json":
			return s.list("plazaWidgets");

		// ---------------------------------------------------------- 文件
		case "/file/upload.json":
		case "/avatar/upload.json": {
			if (r.file == null) {
				throw new Fail(400, 8002, "没有文件");
			}
			String id = s.newID("file");
			s.files.put(id, r.file);
			// 文件名与大小随文件保留，列出文件处带上
			JsonObject info = new JsonObject();
			info.addProperty("fileID", id);
			info.addProperty("fileName", r.fileName);
			info.addProperty("fileSize", r.file.length);
			s.list("uploads").add(info);
			if (path.startsWith("/avatar")) {
				s.files.put("avatar_" + str(me, "pID"), r.file);
				me.addProperty("logo", id);
			}
			JsonObject o = new JsonObject();
			o.addProperty("fileID", id);
			o.addProperty("fileName", r.fileName);
			o.addProperty("fileSize", r.file.length);
			return o;
		}
		case "/qrcode/download.json":
			return qrcode(s.base + "/web/m/goToTwoDimensionCodeRegister.action?cID=" + community(r, me));
		case "/file/download.json":
		case "/picture/download.json":
		case "/avatar/download.json": {
			String key = path.startsWith("/avatar") ? "avatar_" + r.p("userID") : r.p("fileID");
			byte[] data = key == null ? null : s.files.get(key);
			if (data == null) {
				// 附件：2006 表示文件已删除
				throw path.startsWith("/file") ? new Fail(404, 2006, "文件已删除") : new Fail(404, 2001, "文件不存在");
			}
			return data;
		}
		case "/file/shortChain.json": {
			if (!s.files.containsKey(String.valueOf(r.p("fileID")))) {
				throw new Fail(404, 2006, "文件已删除");
			}
			JsonObject o = CompanyServer.ok(true);
			o.addProperty("message", "f" + r.p("fileID"));
			return o;
		}
		default:
			throw new Fail(404, 404, "no such path " + r.path);
		}
	}

	// ------------------------------------------------------------------ 基础

	JsonObject basic(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("time", System.currentTimeMillis());
		o.addProperty("tokenHost", s.base);
		o.addProperty("tokenHostExp", s.base);
		o.addProperty("webHost", s.base + "/web");
		o.addProperty("webHostExp", s.base + "/web");
		o.addProperty("webShort", s.base + "/s/");
		o.addProperty("mobileHost", s.base + "/mobile");
		o.addProperty("mobileHostExp", s.base + "/mobile");
		o.addProperty("upgradeHost", s.base + "/upgrade");
		o.addProperty("logHost", s.base + "/log");
		// 按地区找社区（location）还是按分类（none），由公司定
		JsonObject company = s.db.getAsJsonObject("company");
		o.addProperty("communityCategory", r.p("companyID") == null || r.p("companyID").equals(str(company, "companyID"))
				? str(company, "communityCategory") : "none");
		return o;
	}

	/** OAuth 2 token: password and refresh_token grants, client checked by Basic auth. */
	JsonObject token(Req r) {
		if (!CompanyServer.CLIENT.equals(CompanyServer.basic(r))) {
			throw new Fail(401, 9001, "客户端认证失败");
		}
		if ("refresh_token".equals(r.p("grant_type"))) {
			String pid = s.refreshTokens.get(r.p("refresh_token"));
			if (pid == null) {
				throw new Fail(400, 9000, "invalid_grant");
			}
			return s.issueToken(pid);
		}
		String user = r.p("username");
		String pass = r.p("password");
		if (user == null || pass == null) {
			throw new Fail(400, 9000, "用户名或密码错误");
		}
		JsonObject p;
		if (s.oneTimePasswords.containsKey(user)) {
			// 短信验证码（手机号_vCode）或微信（用户名_wx）换来的一次性密码
			String name = user.substring(0, user.lastIndexOf('_'));
			p = pass.equals(s.oneTimePasswords.remove(user)) ? s.find("persons", user.endsWith("_wx") ? "username" : "mobile", name) : null;
		} else {
			p = s.find("persons", "username", user);
			if (p == null) {
				p = s.find("persons", "mobile", user);
			}
			if (p == null) {
				p = s.find("persons", "email", user);
			}
			if (p != null && !pass.equals(str(p, "password"))) {
				p = null;
			}
		}
		if (p == null) {
			throw new Fail(400, 9000, "用户名或密码错误");
		}
		return s.issueToken(str(p, "pID"));
	}

	/** A PNG of a QR code (the community's invitation link). */
	static byte[] qrcode(String text) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
				com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 微信授权码“openid.一次性部分”所属的微信账号（由微信接口换得），没有授权码时为 null。 */
	static String wxOpenID(String code) {
		// The openid here is only the text of the code before its first dot, and there is no call
		// to WeChat. A code with no dot, or with a dot in first place, is returned whole. WeChat's
		// real authorization codes are opaque, and an openid is obtained by exchanging the code
		// through WeChat's OAuth API.
		int dot = code == null ? -1 : code.indexOf('.');
		return dot > 0 ? code.substring(0, dot) : code;
	}

	String oneTime(String user) {
		String once = s.code() + s.code();
		s.oneTimePasswords.put(user, once);
		return once;
	}

	/** Web pages: plain HTML named after the page. */
	String web(Req r) {
		if (r.path.equals("/web/form/collect/show.html")) {
			// 信息采集表单：按手机号认人，提交到 save.html
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>信息采集</title></head><body>"
					+ "<form method=\"post\" action=\"/web/form/collect/save.html\"><input type=\"hidden\" name=\"formID\" value=\""
					+ r.p("formID") + "\"><input type=\"hidden\" name=\"communityID\" value=\"" + r.p("communityID")
					+ "\"><input name=\"name\"><input name=\"mobile\"><button>提交</button></form></body></html>";
		}
		if (r.path.equals("/web/form/collect/save.html")) {
			// 提交表单：记下填表人，之后可加入社区；页面再以 injs.saveFormFeed(0, ...) 告知客户端
			JsonObject c = s.need("communities", "cID", r.p("communityID"));
			JsonObject p = s.find("persons", "mobile", r.p("mobile"));
			if (p == null || !String.valueOf(r.p("formID")).equals(str(c, "colInfoFormID"))) {
				throw new CompanyServer.Fail(400, 2002, "表单信息不正确");
			}
			addOnce(CompanyServer.arr(c, "colRecords"), str(p, "pID"));
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>信息采集</title></head><body><p>已提交</p>"
					+ "<script>injs.saveFormFeed('0', '" + r.p("formID") + "', '" + str(p, "pID") + "', '信息采集');</script></body></html>";
		}
		if (r.path.equals("/web/portal.html")) {
			// 门户页：资源包里的样式，社区门户上的菜单（页面经 dj.touchPortalTopic 打开）
			StringBuilder menus = new StringBuilder();
			for (JsonElement e : menus(r.p("communityID"), "menus")) {
				menus.append("<li><a href=\"javascript:dj.touchPortalTopic('{&quot;tagID&quot;:&quot;").append(str(e.getAsJsonObject(), "mID"))
						.append("&quot;}')\">").append(str(e.getAsJsonObject(), "mName")).append("</a></li>");
			}
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>/portal.html</title><link rel=\"stylesheet\" href=\"portal.css\">"
					+ "</head><body><h1>/portal.html</h1><ul>" + menus + "</ul></body></html>";
		}
		String title = r.path.startsWith("/s/") ? "短链接 " + r.path.substring(3) : r.path.substring(4);
		JsonObject f = s.find("feeds", "feedID", r.p("feedID") != null ? r.p("feedID") : r.p("sID")); // 分享页以 sID 指明动态
		String body = f == null ? String.valueOf(r.params) : str(f, "content");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body.replace("<", "&lt;") + "</p></body></html>";
	}

	// ------------------------------------------------------------------ 人员与社区

	static String str(JsonObject o, String key) {
		return CompanyServer.str(o, key);
	}

	static void addOnce(JsonArray a, String v) {
		if (v != null && !a.contains(new JsonPrimitive(v))) {
			a.add(v);
		}
	}

	JsonObject person(String pid, JsonObject me) {
		return pid == null ? me : s.need("persons", "pID", pid);
	}

	/** The community of a request: its communityID, else the person's current one. */
	String community(Req r, JsonObject me) {
		String cid = r.p("communityID");
		return cid != null ? cid : String.valueOf(str(me, "cID"));
	}

	static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, from.has(k) ? from.get(k) : null);
		}
		return o;
	}

	JsonObject card(JsonObject p) {
		return pick(p, "pID", "pName", "cID", "company", "dep", "pos", "email", "phone", "mobile", "addr", "web");
	}

	JsonObject contact(JsonObject p) {
		JsonObject o = pick(p, "pID", "pName", "logo", "pos", "dep", "jm", "py");
		o.add("com", p.get("company"));
		return o;
	}

	JsonObject basicOf(JsonObject p) {
		JsonObject o = pick(p, "pID", "pName", "logo", "pos", "dep", "jm", "py", "sex", "birth", "desc");
		JsonArray roles = new JsonArray();
		JsonObject c = s.find("communities", "cID", str(p, "cID"));
		if (c != null && CompanyServer.contains(CompanyServer.arr(c, "admins"), str(p, "pID"))) {
			roles.add(1);
		}
		o.add("rTypes", roles);
		return o;
	}

	JsonObject count(JsonObject p, JsonObject me, String cid) {
		int feeds = 0;
		for (JsonElement e : s.list("feeds")) {
			if (str(p, "pID").equals(str(e.getAsJsonObject().getAsJsonObject("author"), "authID"))) {
				feeds++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("feeds", feeds);
		// 社区有信息采集表单而本人未填时为 0（我的页面提示去填）
		JsonObject c = s.find("communities", "cID", cid);
		o.addProperty("filledCol", c == null || str(c, "colInfoFormID") == null || CompanyServer.contains(CompanyServer.arr(c, "colRecords"), str(p, "pID")) ? 1 : 0);
		o.addProperty("isFriend", CompanyServer.contains(CompanyServer.arr(me, "friends"), str(p, "pID")) ? 1 : 0);
		o.add("level", p.get("level"));
		o.add("score", p.get("score"));
		o.addProperty("nextScore", nextScore(p));
		return o;
	}

	/** 下一级所需积分（等级表 levels 为各级的起点）；已是最高级时为本人积分。 */
	double nextScore(JsonObject p) {
		int level = Integer.parseInt(str(p, "level"));
		JsonArray levels = s.list("levels");
		return level < levels.size() ? levels.get(level).getAsDouble() : p.get("score").getAsDouble();
	}

	JsonObject common(JsonObject p, JsonObject me, String cid) {
		JsonObject o = new JsonObject();
		o.add("basic", basicOf(p));
		o.add("count", count(p, me, cid));
		o.addProperty("hasPhoneAccount", str(p, "mobile") != null);
		return o;
	}

	/** Members of a community, as MContactPerson, filtered by a term (name, pinyin, initials, phone). */
	List<JsonObject> contacts(String cid, String term) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("persons")) {
			JsonObject p = e.getAsJsonObject();
			if (CompanyServer.contains(CompanyServer.arr(p, "communities"), cid) && (term == null
					|| (str(p, "pName") + "|" + str(p, "py") + "|" + str(p, "jm") + "|" + str(p, "mobile")).contains(term))) {
				list.add(contact(p));
			}
		}
		// 按拼音排序，同应用本地的通讯录（py ASC）
		list.sort(new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return String.valueOf(str(a, "py")).compareTo(String.valueOf(str(b, "py")));
			}
		});
		return list;
	}

	JsonArray myCommunities(JsonObject me) {
		JsonArray a = new JsonArray();
		for (JsonElement id : CompanyServer.arr(me, "communities")) {
			JsonObject c = s.find("communities", "cID", id.getAsString());
			if (c != null) {
				a.add(communityOf(c, me));
			}
		}
		return a;
	}

	/** A community as one person sees it: status 0 joined, 1 may join; membership is its number of members. */
	JsonObject communityOf(JsonObject c, JsonObject me) {
		JsonObject o = c.deepCopy();
		o.remove("admins");
		o.remove("colRecords");
		o.remove("config");
		o.remove("sign");
		o.addProperty("status", CompanyServer.contains(CompanyServer.arr(me, "communities"), str(c, "cID")) ? 0 : 1);
		int members = 0;
		for (JsonElement p : s.list("persons")) {
			members += CompanyServer.contains(CompanyServer.arr(p.getAsJsonObject(), "communities"), str(c, "cID")) ? 1 : 0;
		}
		o.addProperty("membership", members);
		return o;
	}

	JsonObject join(JsonObject me, String cid) {
		JsonObject c = s.need("communities", "cID", cid);
		addOnce(CompanyServer.arr(me, "communities"), cid);
		if (str(me, "cID") == null) {
			me.addProperty("cID", cid);
		}
		return c;
	}

	/** Asks a group's admins to let one join or quit (invite types 3 and 4). */
	void apply(JsonObject g, JsonObject me, boolean join) {
		addOnce(CompanyServer.arr(g, join ? "joining" : "quitting"), str(me, "pID"));
		for (JsonElement admin : CompanyServer.arr(g, "admins")) {
			JsonObject invite = new JsonObject();
			invite.addProperty("inviteNotificationID", s.newID("invite"));
			invite.addProperty("communityID", str(g, "cID"));
			invite.addProperty("inviteType", join ? 3 : 4);
			invite.addProperty("personID", admin.getAsString());
			invite.addProperty("invitePersonID", str(me, "pID"));
			invite.addProperty("invitePersonName", str(me, "pName"));
			invite.addProperty("groupID", str(g, "gID"));
			invite.addProperty("groupName", str(g, "gName"));
			invite.addProperty("notificationTime", CompanyServer.now());
			invite.addProperty("isDeal", 0);
			s.list("invites").add(invite);
		}
	}

	JsonObject group(JsonObject g, JsonObject me) {
		JsonObject o = pick(g, "gID", "gName", "desc", "createTime", "status", "joinType", "quitType");
		JsonArray members = CompanyServer.arr(g, "members");
		JsonObject owner = s.find("persons", "pID", str(g, "ownerID"));
		o.addProperty("ownerName", str(owner, "pName"));
		o.addProperty("personNum", members.size());
		// 1008 申请加入中，1009 已加入，1010 申请退出中；管理员 isAdmin 为 1005
		String pid = str(me, "pID");
		o.addProperty("userStatus", CompanyServer.contains(CompanyServer.arr(g, "quitting"), pid) ? Integer.valueOf(1010)
				: CompanyServer.contains(members, pid) ? Integer.valueOf(1009)
				: CompanyServer.contains(CompanyServer.arr(g, "joining"), pid) ? Integer.valueOf(1008) : null);
		o.addProperty("isAdmin", CompanyServer.contains(CompanyServer.arr(g, "admins"), pid) ? "1005" : "0");
		return o;
	}

	JsonObject member(JsonObject g, String pid) {
		JsonObject m = pick(s.need("persons", "pID", pid), "pID", "pName");
		m.addProperty("isAdmin", CompanyServer.contains(CompanyServer.arr(g, "admins"), pid) ? "1005" : "0");
		return m;
	}

	/** 社区的门户模板（portals 中列出该社区的一项） */
	JsonObject portal(String cid) {
		for (JsonElement e : s.list("portals")) {
			if (CompanyServer.contains(CompanyServer.arr(e.getAsJsonObject(), "cIDs"), cid)) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail(404, 2001, "社区 " + cid + " 没有门户模板");
	}

	/** 社区的菜单：底部菜单（bottom）与门户页上的菜单（menus）；站内网页的地址补全为完整地址 */
	JsonArray menus(String cid, String... kinds) {
		JsonArray menus = new JsonArray();
		for (String kind : kinds) {
			for (JsonElement e : portal(cid).getAsJsonArray(kind)) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				if (String.valueOf(str(m, "content")).startsWith("/")) {
					m.addProperty("content", s.base + str(m, "content"));
				}
				menus.add(m);
			}
		}
		return menus;
	}

	JsonObject menu(String cid, String mid) {
		for (JsonElement e : menus(cid, "bottom", "menus")) {
			if (String.valueOf(mid).equals(str(e.getAsJsonObject(), "mID"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject bottom(String cid, String mid) {
		JsonObject m = menu(cid, mid);
		if (m == null) {
			throw new Fail(404, 2001, "菜单不存在");
		}
		return m;
	}

	/** 门户的资源包：社区模板的 resources（文件名 -> 内容）打成的 zip */
	byte[] resourceZip(String cid) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
		for (java.util.Map.Entry<String, JsonElement> e : portal(cid).getAsJsonObject("resources").entrySet()) {
			zip.putNextEntry(new java.util.zip.ZipEntry(e.getKey()));
			zip.write(e.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ 签到

	/** One sign-in a day per community; consecutive days raise the score. */
	Object signIn(Req r, JsonObject me) {
		String cid = community(r, me);
		String today = CompanyServer.now().substring(0, 10);
		String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		int ranking = 1;
		int continueDay = 1;
		for (JsonElement e : s.list("signs")) {
			JsonObject sign = e.getAsJsonObject();
			if (!cid.equals(str(sign, "communityID"))) {
				continue;
			}
			String day = str(sign, "signTime").substring(0, 10);
			if (today.equals(day)) {
				if (str(me, "pID").equals(str(sign, "personID"))) {
					// 今天已签到：message 带回当天的签到记录（签到页以它显示排名）
					return CompanyServer.no(sign.toString(), 1);
				}
				ranking++;
			} else if (yesterday.equals(day) && str(me, "pID").equals(str(sign, "personID"))) {
				continueDay = CompanyServer.num(sign, "continueDay") + 1;
			}
		}
		// 社区的签到积分：基础分，连续签到每天加分，加到 signContinueDay 天为止（同签到页的算法）
		JsonObject rule = s.need("communities", "cID", cid).getAsJsonObject("sign");
		int basic = CompanyServer.num(rule, "signBasicScore");
		int score = basic + (Math.min(continueDay, CompanyServer.num(rule, "signContinueDay")) - 1) * CompanyServer.num(rule, "signIncreaseScore");
		me.addProperty("score", me.get("score").getAsDouble() + score);
		levelUp(me, cid);
		JsonObject sign = new JsonObject();
		sign.addProperty("signID", s.newID("sign"));
		sign.addProperty("communityID", cid);
		sign.addProperty("personID", str(me, "pID"));
		sign.addProperty("personName", str(me, "pName"));
		sign.addProperty("signTime", CompanyServer.now());
		sign.addProperty("mood", r.p("expression") != null ? r.p("expression") : r.p("mood"));
		sign.addProperty("location", r.p("location"));
		sign.addProperty("continueDay", continueDay);
		sign.addProperty("ranking", ranking);
		sign.addProperty("signBasicScore", basic);
		sign.addProperty("signIncreaseScore", score - basic);
		sign.addProperty("signContinueDay", continueDay);
		s.list("signs").add(sign);
		// 签到页从 message 读签到记录（MPersonSign）
		JsonObject o = CompanyServer.ok(sign);
		o.addProperty("message", sign.toString());
		return o;
	}

	/** 积分到了下一级的起点：升级，并发升级通知（类型 11，内容为 MPersonUpgrade） */
	void levelUp(JsonObject me, String cid) {
		double score = me.get("score").getAsDouble();
		String before = str(me, "level");
		while (Integer.parseInt(str(me, "level")) < s.list("levels").size() && score >= nextScore(me)) {
			me.addProperty("level", String.valueOf(Integer.parseInt(str(me, "level")) + 1));
		}
		if (before.equals(str(me, "level"))) {
			return;
		}
		int ranking = 1;
		for (JsonElement e : s.list("persons")) {
			JsonObject p = e.getAsJsonObject();
			ranking += CompanyServer.contains(CompanyServer.arr(p, "communities"), cid) && p.get("score").getAsDouble() > score ? 1 : 0;
		}
		JsonObject up = new JsonObject();
		up.addProperty("level", Integer.parseInt(str(me, "level")));
		up.addProperty("levelNickName", "LV" + str(me, "level"));
		up.addProperty("ranking", ranking);
		up.addProperty("diffScore", (int) (nextScore(me) - score));
		notice(str(me, "pID"), cid, 11, up.toString());
	}

	/** Sign-ins in the community: today's (of the given members), or one person's in a month ("month" yyyy-MM). */
	List<JsonObject> signs(Req r, JsonObject me, JsonArray members, String pid) {
		String day = pid == null ? CompanyServer.now().substring(0, 10) : (r.p("month") == null ? "" : r.p("month"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("signs")) {
			JsonObject sign = e.getAsJsonObject();
			if (community(r, me).equals(str(sign, "communityID")) && str(sign, "signTime").startsWith(day)
					&& (members == null || members.contains(sign.get("personID"))) && (pid == null || pid.equals(str(sign, "personID")))) {
				list.add(0, sign);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ 通知

	/** Tells a person about something another did to a feed (the app's types: 5 comment or praise, 9 @ in a feed); none to oneself. */
	JsonObject notify(String to, JsonObject from, JsonObject f, int type, String text) {
		if (to == null || to.equals(str(from, "pID"))) {
			return null;
		}
		JsonObject n = notice(to, str(f, "communityID"), type, text);
		n.add("feed", f.deepCopy());
		n.getAsJsonObject("feed").remove("praisers");
		n.getAsJsonObject("feed").remove("favoriters");
		n.getAsJsonObject("feed").remove("readers");
		return n;
	}

	JsonObject notice(String to, String cid, int type, String text) {
		JsonObject n = new JsonObject();
		n.addProperty("notificationID", s.newID("notice"));
		n.addProperty("communityID", cid);
		n.addProperty("notificationType", type);
		n.addProperty("notificationContent", text);
		n.addProperty("notificationTime", CompanyServer.now());
		n.addProperty("personID", to);
		n.addProperty("isRead", 0);
		s.list("notifications").add(n);
		return n;
	}

	/** 动态的正文（content 为 {"content": ...} 时取其中的文字） */
	static String text(JsonObject f) {
		String content = str(f, "content");
		try {
			JsonElement e = JsonParser.parseString(content);
			return e.isJsonObject() ? str(e.getAsJsonObject(), "content") : content;
		} catch (Exception e) {
			return content;
		}
	}

	/** One's notifications (or invites) in the request's community, newest first. */
	List<JsonObject> mine(String name, Req r, JsonObject me, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.list(name)) {
			JsonObject n = e.getAsJsonObject();
			if (str(me, "pID").equals(str(n, "personID")) && community(r, me).equals(str(n, "communityID"))
					&& (type == null || type.equals(str(n, "notificationType")))) {
				list.add(0, n);
			}
		}
		return list;
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	// ------------------------------------------------------------------ 动态与评论

	/** How hot a feed is: praises, comments and favourites. */
	static int hot(JsonObject viewed) {
		return viewed.getAsJsonObject("praise").get("count").getAsInt() + CompanyServer.num(viewed, "commentsNum")
				+ CompanyServer.num(viewed, "collectionNum");
	}

	/** A stored feed as the viewer sees it (MFeed): counts and the viewer's own praise/favourite. */
	JsonObject feed(JsonObject f, JsonObject me) {
		JsonObject o = f.deepCopy();
		if (o.has("range") && o.get("range").isJsonObject() && CompanyServer.num(o.getAsJsonObject("range"), "type") == 1) {
			// 指定人员的范围由作者修改
			o.getAsJsonObject("range").addProperty("canEdit", str(me, "pID").equals(str(f.getAsJsonObject("author"), "authID")));
		}
		o.remove("praisers");
		o.remove("favoriters");
		o.remove("readers");
		o.add("praise", action(CompanyServer.arr(f, "praisers"), me));
		o.add("read", action(CompanyServer.arr(f, "readers"), me));
		int comments = 0;
		for (JsonElement e : s.list("comments")) {
			if (str(f, "feedID").equals(str(e.getAsJsonObject(), "objID"))) {
				comments++;
			}
		}
		o.addProperty("commentsNum", comments);
		o.addProperty("collectionNum", CompanyServer.arr(f, "favoriters").size());
		o.addProperty("collStatus", CompanyServer.contains(CompanyServer.arr(f, "favoriters"), str(me, "pID")) ? 1 : 0);
		return o;
	}

	static boolean has(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() && o.getAsJsonArray(key).size() > 0;
	}

	JsonObject actionPerson(String pid) {
		JsonObject ap = new JsonObject();
		ap.addProperty("personID", pid);
		ap.addProperty("personName", str(s.find("persons", "pID", pid), "pName"));
		return ap;
	}

	JsonObject action(JsonArray ids, JsonObject me) {
		JsonObject o = new JsonObject();
		JsonArray persons = new JsonArray();
		for (JsonElement id : ids) {
			persons.add(actionPerson(id.getAsString()));
		}
		o.addProperty("count", ids.size());
		o.addProperty("operated", CompanyServer.contains(ids, str(me, "pID")));
		o.add("personList", persons);
		return o;
	}

	/** Whether a person may see a feed: public (range type 0), or named in its range, or its author. */
	boolean visible(JsonObject f, JsonObject me) {
		JsonObject range = f.has("range") && f.get("range").isJsonObject() ? f.getAsJsonObject("range") : null;
		if (range == null || CompanyServer.num(range, "type") == 0 || str(me, "pID").equals(str(f.getAsJsonObject("author"), "authID"))) {
			return true;
		}
		for (JsonElement e : CompanyServer.arr(range, "persons")) {
			if (str(me, "pID").equals(str(e.getAsJsonObject(), "personID"))) {
				return true;
			}
		}
		return false;
	}

	List<JsonObject> feeds(Req r, String path, JsonObject me) {
		String cid = community(r, me);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("feeds")) {
			JsonObject f = e.getAsJsonObject();
			String time = str(f, "publishTime");
			boolean keep = cid.equals(str(f, "communityID")) && visible(f, me)
					&& (r.p("maxTime") == null || time.compareTo(r.p("maxTime")) <= 0)
					&& (r.p("sinceTime") == null || time.compareTo(r.p("sinceTime")) > 0)
					&& (r.p("tagName") == null || String.valueOf(str(f, "tagNames")).contains(r.p("tagName")));
			if (path.equals("/feed/group.json") || (r.p("groupID") != null && path.equals("/feed/timeline.json"))) {
				keep &= String.valueOf(r.p("groupID")).equals(str(f, "groupID"));
			} else if (path.equals("/feed/user.json")) {
				String pid = r.p("personID") == null ? str(me, "pID") : r.p("personID");
				keep &= pid.equals(str(f.getAsJsonObject("author"), "authID"));
			} else if (path.equals("/favorite/feeds.json")) {
				keep &= CompanyServer.contains(CompanyServer.arr(f, "favoriters"), str(me, "pID"));
			} else if (path.equals("/feed/topic.json") || path.startsWith("/feed/search")) {
				String term = r.p("content") != null ? r.p("content") : r.p("topicName");
				keep &= term == null || String.valueOf(str(f, "content")).contains(term)
						|| String.valueOf(str(f, "tagNames")).contains(term);
			}
			if (keep) {
				list.add(0, feed(f, me));
			}
		}
		return list;
	}

	/** Posts a feed: the body is the feed (or holds it as "feed"/"feedUpload"); attachments by fileID. */
	Object createFeed(Req r, JsonObject me) {
		JsonObject in = r.body;
		for (String k : new String[] { "feedUpload", "feed", "mFeed" }) {
			if (in.has(k) && in.get(k).isJsonObject()) {
				in = in.getAsJsonObject(k);
			} else if (in.has(k) && in.get(k).isJsonPrimitive()) {
				in = JsonParser.parseString(in.get(k).getAsString()).getAsJsonObject();
			}
		}
		JsonObject f = in.deepCopy();
		f.remove("access_token");
		f.remove("customID");
		f.remove("version");
		// 范围：指定人员或群组时只有他们可见
		JsonObject persons = r.body.has("persons") && r.body.get("persons").isJsonObject() ? r.body.getAsJsonObject("persons") : new JsonObject();
		JsonObject groups = r.body.has("groups") && r.body.get("groups").isJsonObject() ? r.body.getAsJsonObject("groups") : new JsonObject();
		if (persons.size() + groups.size() > 0) {
			JsonArray visible = new JsonArray();
			for (String pid : persons.keySet()) {
				visible.add(actionPerson(pid));
			}
			for (String gid : groups.keySet()) {
				f.addProperty("groupID", gid);
				for (JsonElement pid : CompanyServer.arr(s.need("groups", "gID", gid), "members")) {
					visible.add(actionPerson(pid.getAsString()));
				}
			}
			JsonObject range = new JsonObject();
			range.addProperty("type", 1);
			range.add("persons", visible);
			range.addProperty("canEdit", false);
			f.add("range", range);
		}
		if (r.body.has("pics") && r.body.get("pics").isJsonObject() && !has(f, "pics")) {
			JsonArray pics = new JsonArray();
			for (java.util.Map.Entry<String, JsonElement> e : r.body.getAsJsonObject("pics").entrySet()) {
				JsonObject att = new JsonObject();
				// 要闻：占位符 -> 图片ID
				att.addProperty("occupyKey", e.getKey());
				att.add("fileID", e.getValue());
				pics.add(att);
			}
			f.add("pics", pics);
		}
		String content = str(f, "content");
		if (content == null && f.has("text") && f.get("text").isJsonObject()) {
			content = str(f.getAsJsonObject("text"), "content"); // 要闻的正文
		}
		if ((content == null || content.trim().isEmpty()) && !has(f, "pics") && !has(f, "files") && !has(f, "sounds")
				&& str(f, "picID") == null && str(f, "fileID") == null && str(f, "soundID") == null && str(f, "feedIDFwd") == null) {
			throw new Fail(400, 2002, "内容不能为空");
		}
		if (str(f, "feedIDFwd") != null) {
			// 转发：带上原动态的内容与作者，原动态的转发数加一
			JsonObject org = s.need("feeds", "feedID", str(f, "feedIDFwd"));
			for (String k : new String[] { "content", "author", "infoType", "subType", "publishTime", "tagNames", "pics", "files", "sounds", "text", "webs", "communityID" }) {
				if (org.has(k)) {
					f.add(k + "Fwd", org.get(k));
				}
			}
			f.addProperty("feedStatusFwd", "1");
			org.addProperty("forwardNum", CompanyServer.num(org, "forwardNum") + 1);
		}
		f.addProperty("feedID", s.newID("feed"));
		f.addProperty("communityID", community(r, me));
		if (!f.has("infoType") || f.get("infoType").isJsonNull()) {
			f.addProperty("infoType", "1");
		}
		f.addProperty("publishTime", CompanyServer.now());
		JsonObject author = new JsonObject();
		author.addProperty("authID", str(me, "pID"));
		author.addProperty("authName", str(me, "pName"));
		f.add("author", author);
		for (String[] kind : new String[][] { { "picID", "pics" }, { "fileID", "files" }, { "soundID", "sounds" } }) {
			String ids = str(f, kind[0]);
			if (ids != null && !has(f, kind[1])) {
				JsonArray a = new JsonArray();
				for (String id : ids.split(",")) {
					JsonObject att = new JsonObject();
					att.addProperty("fileID", id.trim());
					a.add(att);
				}
				f.add(kind[1], a);
			}
		}
		f.add("praisers", new JsonArray());
		f.add("favoriters", new JsonArray());
		f.add("readers", new JsonArray());
		for (String kind : new String[] { "pics", "files", "sounds" }) {
			for (JsonElement att : has(f, kind) ? f.getAsJsonArray(kind) : new JsonArray()) {
				upload(att.getAsJsonObject());
			}
		}
		f.addProperty("forwardNum", 0);
		f.addProperty("browseNum", 0);
		s.list("feeds").add(f);
		if (r.p("smsID") != null) {
			// 短信通知可见范围内的人（公开时为社区全员），每人一条
			s.need("smsTemplates", "smsID", r.p("smsID"));
			JsonObject c = s.need("communities", "cID", str(f, "communityID"));
			int n = 0;
			for (JsonElement p : s.list("persons")) {
				if (CompanyServer.contains(CompanyServer.arr(p.getAsJsonObject(), "communities"), str(c, "cID"))
						&& !str(p.getAsJsonObject(), "pID").equals(str(me, "pID")) && visible(f, p.getAsJsonObject())) {
					n++;
				}
			}
			c.addProperty("smsBalance", Math.max(0, CompanyServer.num(c, "smsBalance") - n));
			f.addProperty("smsCount", n);
		}
		if (r.body.has("atPersons") && r.body.get("atPersons").isJsonObject()) {
			for (String pid : r.body.getAsJsonObject("atPersons").keySet()) {
				notify(pid, me, f, 9, str(me, "pName") + " 提到了你");
			}
		}
		JsonObject o = CompanyServer.ok(feed(f, me));
		o.addProperty("message", str(f, "feedID"));
		return o;
	}

	/** Gives an attachment the uploaded file's name and size. */
	void upload(JsonObject att) {
		JsonObject info = s.find("uploads", "fileID", str(att, "fileID"));
		if (info != null) {
			att.add("fileName", info.get("fileName"));
			att.add("fileSize", info.get("fileSize"));
		}
	}

	/** Adds a comment (commentUpload.mComment) to a feed; the feed's author is told. */
	Object createComment(Req r, JsonObject me) {
		JsonObject up = r.body.has("commentUpload") ? r.body.getAsJsonObject("commentUpload") : r.body;
		JsonObject c = up.has("mComment") ? up.getAsJsonObject("mComment").deepCopy() : up.deepCopy();
		if (str(c, "message") == null || str(c, "message").trim().isEmpty()) {
			throw new Fail(400, 2002, "评论内容不能为空");
		}
		JsonObject f = s.need("feeds", "feedID", str(c, "objID"));
		c.addProperty("commentID", s.newID("comment"));
		c.addProperty("authorID", str(me, "pID"));
		c.addProperty("authorName", str(me, "pName"));
		c.addProperty("personID", str(me, "pID"));
		c.addProperty("commentTime", CompanyServer.now());
		c.addProperty("communityID", community(r, me));
		for (String kind : new String[] { "pic", "file", "sound" }) {
			JsonObject info = s.find("uploads", "fileID", str(c, kind + "ID"));
			if (info != null && str(c, kind + "Name") == null) {
				c.add(kind + "Name", info.get("fileName"));
			}
		}
		if (str(c, "toAuthorId") == null) {
			JsonObject author = f.getAsJsonObject("author");
			c.addProperty("toAuthorId", str(author, "authID"));
			c.addProperty("toAuthorName", str(author, "authName"));
		}
		s.list("comments").add(c);
		JsonObject n = notify(str(c, "toAuthorId"), me, f, 5, str(me, "pName") + " 评论了你：" + str(c, "message"));
		if (n != null) {
			n.add("comment", c);
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("message", str(c, "commentID"));
		return o;
	}
}
