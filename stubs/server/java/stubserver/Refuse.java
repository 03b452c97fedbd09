// Stand-in for the app's backend: a refused request, answered {"status":N,"msg":msg,"data":null}.
package stubserver;

public class Refuse extends Exception {
  public final int status;
  public Refuse(String msg) { this(1, msg); }
  public Refuse(int status, String msg) { super(msg); this.status = status; }
}
