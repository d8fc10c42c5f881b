/*
 * Declares no members; atomic actions, business activities and listeners pass it around as the
 * transaction context.
 */
package com.syrotro.ecp.service.transaction.distribution;

public class ECPTransactionContext {

}
