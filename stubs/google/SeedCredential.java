/*
 * SeedCredential: stand-in for Google sign-in, for tries and tests of SL pw (002_pridario). Not Google.
 *
 * It writes into the token store PridaRioFeed uses (FileDataStoreFactory at
 * <user.home>/_es_<username before '@'>/PridaRio, file "StoredCredential", key "user") a
 * StoredCredential with an access token and no expiry. PridaRioFeed.authorize() then finds it and
 * returns it: no browser, no LocalServerReceiver, no token request. The token goes to the Calendar
 * stand-in (stubs/google/server.py) as "Authorization: Bearer <token>".
 *
 * Run (Java 17 single-file source launch, classpath = the project's dependencies):
 *   java -cp "$(cat /tmp/cp.txt)" stubs/google/SeedCredential.java <username> [token]
 * Add -Duser.home=<dir> (before the file name) to seed another home, as a test that runs the
 * program with that user.home must. The default token is "slpw-test-token".
 */
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.util.store.DataStore;
import com.google.api.client.util.store.FileDataStoreFactory;
import java.io.File;

public class SeedCredential {
  public static void main(String[] args) throws Exception {
    if (args.length < 1 || args[0].trim().isEmpty()) {
      System.err.println("usage: java -cp <classpath> SeedCredential.java <username> [token]");
      System.exit(2);
    }
    String user = args[0].trim();
    int at = user.indexOf('@');
    if (at >= 0) user = user.substring(0, at);
    String token = args.length > 1 ? args[1] : "slpw-test-token";
    File dir = new File(System.getProperty("user.home"), "_es_" + user + "/PridaRio");
    DataStore<StoredCredential> store = StoredCredential.getDefaultDataStore(new FileDataStoreFactory(dir));
    store.set("user", new StoredCredential().setAccessToken(token));
    System.out.println("Stored credential \"user\" (token " + token + ") in " + new File(dir, "StoredCredential"));
  }
}
