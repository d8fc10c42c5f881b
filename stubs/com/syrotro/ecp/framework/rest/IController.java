/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * marks a REST controller interface; internal/tool/HTTPServiceProxy calls such interfaces by REST path.
 */
package com.syrotro.ecp.framework.rest;

public interface IController {
}
