/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * AlbumEndpoints: the calls of issue 8: albums, class videos, footprint album, uploads.
 */
package net.dalravo.backend;

final class AlbumEndpoints extends Endpoints {

    AlbumEndpoints(Backend backend) {
        super(backend);
    }
}
