/*
 * Deprecated empty class that declares no fields or methods.
 */
package com.syrotro.ecp.service.internal.schedule;

@Deprecated
public class ScheduleDataImpl {
}
