/*
 * Final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.pritatia.blendvisionloom.service.restful.api;

public final class LoomApiServiceFactory {

}
