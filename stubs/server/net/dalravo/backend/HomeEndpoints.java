/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * HomeEndpoints: the calls of issue 6: home tab (dashboard, entitlements, expiry reminder, SMS activation, version check, web pages).
 */
package net.dalravo.backend;

final class HomeEndpoints extends Endpoints {

    HomeEndpoints(Backend backend) {
        super(backend);
    }
}
