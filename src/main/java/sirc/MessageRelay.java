/*
 * Callbacks that pass text between the IRC client and the display.
 */
package sirc;

public interface MessageRelay {

  public void relayToIRCClient(String message);
  public void relayToUserInterface(String message);
  public String[] getClassVersions();
  public void exit();
  
}
