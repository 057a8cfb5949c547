/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * GrowthEndpoints: the calls of issue 9: growth archive 3.0 and 3.5.
 */
package net.dalravo.backend;

final class GrowthEndpoints extends Endpoints {

    GrowthEndpoints(Backend backend) {
        super(backend);
    }
}
