/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * MessageEndpoints: the calls of issue 11: messages, chat, address book, subscriptions, shared files, push, polling.
 */
package net.dalravo.backend;

final class MessageEndpoints extends Endpoints {

    MessageEndpoints(Backend backend) {
        super(backend);
    }
}
