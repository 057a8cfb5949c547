/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * Endpoints: one job area's backend calls. Backend asks each module in turn for what it doesn't answer itself;
 * a module answers null for a call that isn't its own. Its seed rows live in seed-<area>.json beside seed.json.
 */
package net.dalravo.backend;

import net.dalravo.backend.Backend.Req;

abstract class Endpoints {

    final Backend backend;
    final Store store;

    Endpoints(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    /** .../photo.asmx/<method>: the ASMX methods and the MyService calls. */
    Object asmx(String method, Req r) {
        return null;
    }

    /** .../api.aspx?Method=<method>: the BBC API. */
    Object bbc(String method, Req r) {
        return null;
    }

    /** .../v1/<resource>: the REST APIs. */
    Object rest(String resource, Req r) {
        return null;
    }

    /** Any other path (e.g. the self-service or order APIs). */
    Object other(String path, Req r) {
        return null;
    }
}
