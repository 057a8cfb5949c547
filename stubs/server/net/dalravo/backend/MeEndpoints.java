/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * MeEndpoints: the calls of issue 12: Me tab (profile, sign-in and points, mall, gift store, orders, packages, settings).
 */
package net.dalravo.backend;

final class MeEndpoints extends Endpoints {

    MeEndpoints(Backend backend) {
        super(backend);
    }
}
