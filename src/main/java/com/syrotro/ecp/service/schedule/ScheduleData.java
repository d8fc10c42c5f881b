/*
 * Empty deprecated marker interface with no members.
 */
package com.syrotro.ecp.service.schedule;

@Deprecated
public interface ScheduleData {

}
