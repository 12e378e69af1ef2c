/*
 * Converts both ways between a remote type and a local model.
 */
package com.melvitra.support.webservices.v2.domain;

public interface Mapper<Interface, Model> {
    Model transform(Interface remote);

    Interface map(Model local);
}
