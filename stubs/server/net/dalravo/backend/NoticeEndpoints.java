/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * NoticeEndpoints: the calls of issue 7: notices, recipes, garden trends, leave requests, attendance record.
 */
package net.dalravo.backend;

final class NoticeEndpoints extends Endpoints {

    NoticeEndpoints(Backend backend) {
        super(backend);
    }
}
