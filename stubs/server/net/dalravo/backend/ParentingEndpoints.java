/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * ParentingEndpoints: the calls of issue 10: parenting tab (articles, banners, campaigns, Q&A, points gifts, self-service store).
 */
package net.dalravo.backend;

final class ParentingEndpoints extends Endpoints {

    ParentingEndpoints(Backend backend) {
        super(backend);
    }
}
