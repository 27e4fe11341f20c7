/*
 * A CloudAccount subclass with its own name field; the two-argument constructor forwards both
 * values to CloudAccount.
 */
package app.pgp.params;

import accounts.CloudAccount;

public class PgpParams extends CloudAccount {
  public String name;

  public PgpParams() {
  }

  public PgpParams(String email, String name) {
    super(email, name);
  }
}
