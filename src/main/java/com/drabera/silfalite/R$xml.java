/*
 * Holds one named int constant, app_backup_scheme, with a fixed literal value.
 */
package com.drabera.silfalite;

public final class R$xml {
	public static final int app_backup_scheme = 2131099648;

	public R$xml() {
		super();
	}
}
