// Stand-in for the app's backend: one route of the backend stand-in.
package stubserver;

@FunctionalInterface
public interface Handler { Object handle(Request r) throws Refuse; }
