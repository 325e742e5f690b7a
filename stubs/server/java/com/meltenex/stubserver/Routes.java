package com.meltenex.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server: the route list. Each module's paths live in ONE handler class that implements
 * Routes.Module and is registered by ONE line in modules() below. To add a module:
 * <pre>
 *   // stubs/server/java/com/meltenex/stubserver/XxxRoutes.java
 *   public class XxxRoutes implements Routes.Module {
 *       public void register(Routes r, State s) {
 *           s.load("xxx.json");   // optional: the module's own seed tables, stubs/server/data/xxx.json
 *           r.post("api/xxx/searchList", req -> req.page(s.where("xxxOrders", "companyId", req.companyId())));
 *           r.open("api/xxx/publicInfo", req -> ...);   // a path that needs no token
 *       }
 *   }
 *   // and in modules() here: new XxxRoutes(),
 * </pre>
 * A handler gets a {@link Req}: the request's fields (req.str / need / num / list / json / files,
 * from the JSON body, form, multipart or query), the signed-in user (req.user(), req.companyId())
 * and req.page(rows) for PageInfo answers. It returns the answer's `data` (a JsonElement, or any
 * Map / List / bean Gson writes, or null), or a {@link Raw} for a file; it fails with
 * {@code throw new ApiError(code, message)}. post() paths need a valid token (else code 401),
 * open() paths do not, get() serves GET. Paths are written without a leading slash, as in the
 * Retrofit annotations. Handlers run one at a time under the State lock. A path registered twice
 * fails at start, so two modules cannot both answer one path: the first module to serve a shared
 * path keeps it (api/uploadFile/uploadFileImage, api/user/getVerificationCode,
 * api/company/getAuthVerifyCode, api/scoreShop/getMineScoreShopInfo, api/scanning/* and user/userLogout
 * are served already; see the classes below).
 * Tables of seed.json that modules share (read and change them; add your own in your own file):
 * users, companies, members (user x company: role "1" C / "2" C1, ifAdmin), warehouses, addresses,
 * equipment (gate devices), trayTypes, stock (companyId, addressId, trayTypeId, count), rfidCodes
 * (code, trayTypeId, companyId, addressId), settings, messages; uploads go to "files".
 * Left to the modules that own their data: BaseModuleService's getOrderStockItem and
 * confirmArriveDownstreamStockIn; MineService's shop, integral, coupon, balance, settlement,
 * bean and address-book paths (MineRoutes). AccountRoutes serves MineService's account, company,
 * qualification and administrator paths and MineC1Service.
 */
public class Routes {
    static Module[] modules() {
        return new Module[]{
                new AuthRoutes(),
                new BaseRoutes(),
                new AccountRoutes(),
                new NoticeRoutes(),
                new CollectorRoutes(),
                new CustomerRoutes(),
                new StockRoutes(),
                new ManageRoutes(),
                new InventoryRoutes(),
                new ShopRoutes(),
                new RfidRoutes(),
                new MineRoutes(),
                new OrdersRoutes(),
                new ReturnRoutes(),
                new MapRoutes(),
        };
    }

    /** One module's paths. */
    public interface Module {
        void register(Routes r, State s);
    }

    /** Computes the `data` of one answer. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final Handler handler;
        final boolean needsToken;

        Route(Handler handler, boolean needsToken) {
            this.handler = handler;
            this.needsToken = needsToken;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    Routes(State state) {
        for (Module m : modules()) m.register(this, state);
    }

    /** A POST path that needs a valid token. */
    public void post(String path, Handler h) {
        add("POST " + path, new Route(h, true));
    }

    /** A POST path that needs no token (sign-in, register, codes, config). */
    public void open(String path, Handler h) {
        add("POST " + path, new Route(h, false));
    }

    /** A GET path; needsToken as for post(). */
    public void get(String path, boolean needsToken, Handler h) {
        add("GET " + path, new Route(h, needsToken));
    }

    /** GET of every path under a prefix (file downloads), without token. */
    public void getUnder(String prefix, Handler h) {
        under("GET " + prefix, h);
    }

    /** POST of every path under a prefix, without token. */
    public void postUnder(String prefix, Handler h) {
        under("POST " + prefix, h);
    }

    private void under(String key, Handler h) {
        if (prefixes.put(key, new Route(h, false)) != null) throw new IllegalStateException("prefix twice: " + key);
    }

    private void add(String key, Route r) {
        if (routes.put(key, r) != null) throw new IllegalStateException("stub server: path registered twice: " + key);
    }

    Object dispatch(Req req) throws Exception {
        Route r = routes.get(req.method + " " + req.path);
        if (r == null) {
            for (Map.Entry<String, Route> p : prefixes.entrySet()) {
                if ((req.method + " " + req.path).startsWith(p.getKey())) r = p.getValue();
            }
        }
        if (r == null) throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + req.method + " " + req.path);
        if (r.needsToken) req.user();
        return r.handler.handle(req);
    }
}
