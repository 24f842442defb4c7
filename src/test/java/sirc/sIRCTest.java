/*
 * Checks the client end to end through its window. A subclass records exit instead of running it,
 * type fires an action event on the input field, and await polls the output area. Tests that need
 * a server open a ServerSocket, let the client connect to it on localhost, and then read and write
 * protocol lines on the accepted socket, checking both what the client sends and what it shows.
 */
package sirc;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Test;

/**
 * Drives sIRC through its window, with the test playing the IRC server on a loopback socket.
 */
public class sIRCTest {

  private boolean exited;
  /**
   * Overriding exit lets the quit and window-closing tests assert on a flag rather than run the
   * real exit.
   */
  private sIRC frame = new sIRC() {
    public void exit() {
      exited = true;
    }
  };
  private ServerSocket server;
  private BufferedReader in;
  private PrintWriter out;

  @After
  public void close() throws Exception {
    frame.dispose();
    if(server!=null) {
      server.close();
    }
  }

  private void type(String line) {
    // The frame's first component is taken as a container with the input field first and the
    // output area second.
    TextField field = (TextField)((Container)frame.getComponent(0)).getComponent(0);
    field.dispatchEvent(new ActionEvent(field,ActionEvent.ACTION_PERFORMED,line));
  }

  private void await(String text) throws Exception {
    TextArea area = (TextArea)((Container)frame.getComponent(0)).getComponent(1);
    // Polls up to 100 times at 50 ms, about 5 seconds, because server lines reach the window from
    // the client's reader thread.
    for(int i=0;i<100 && !area.getText().contains(text);i++) {
      Thread.sleep(50);
    }
    assertTrue(area.getText(),area.getText().contains(text));
  }

  private void connect() throws Exception {
    // Port 0 asks the system for a free port, which is then passed in the /server command.
    server = new ServerSocket(0);
    type("/server localhost "+server.getLocalPort()+" tester");
    // accept blocks until the client connects; the 5 second timeout makes a missing line fail the
    // test instead of hanging it.
    Socket socket = server.accept();
    socket.setSoTimeout(5000);
    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    out = new PrintWriter(socket.getOutputStream(),true);
    // The client must register with NICK first, then USER.
    assertEquals("NICK tester",in.readLine());
    assertEquals("USER tester 0 * :tester",in.readLine());
  }

  @Test
  public void opensWithBanner() throws Exception {
    assertTrue(frame.isVisible());
    await("Type \"/commands\" for a list of commands.\n");
  }

  @Test
  public void listsCommands() throws Exception {
    type("/commands");
    await("/join #channel\n/msg target text\n");
  }

  @Test
  public void showsVersions() throws Exception {
    type("/version");
    await("sIRC 0.83.b 1997.08.26\nUserInterface 0.75.b 1997.08.26\nIRCClient 0.80.b 1997.08.26\n");
  }

  @Test
  public void chatsInChannel() throws Exception {
    connect();
    type("/join #sirc");
    assertEquals("JOIN #sirc",in.readLine());
    type("hello all");
    assertEquals("PRIVMSG #sirc :hello all",in.readLine());
    await("-> #sirc: hello all\n");
    // A channel message, a direct message and an ordinary line cover the three display forms in
    // receive.
    out.println(":bob!b@host PRIVMSG #sirc :hi tester");
    out.println(":bob!b@host PRIVMSG tester :psst");
    out.println(":irc.test 001 tester :Welcome");
    out.println("PING :irc.test");
    assertEquals("PONG :irc.test",in.readLine());
    await("<bob> hi tester\n*bob* psst\n:irc.test 001 tester :Welcome\n");
    // Closing the writer closes the socket, so the client reads end of stream and closes its side,
    // which the later /nick confirms.
    out.close();
    await("Connection closed.\n");
    type("/nick other");
    await("Not connected: use /server host first.\n");
  }

  @Test
  public void sendsPrivateMessage() throws Exception {
    connect();
    type("/msg bob see you");
    assertEquals("PRIVMSG bob :see you",in.readLine());
  }

  @Test
  public void sendsRawCommand() throws Exception {
    connect();
    type("/nick other");
    assertEquals("NICK other",in.readLine());
  }

  @Test
  public void quits() throws Exception {
    connect();
    type("/quit gone home");
    assertEquals("QUIT :gone home",in.readLine());
    // dispatchEvent runs the handler synchronously, so the flag is already set once type returns.
    assertTrue(exited);
  }

  @Test
  public void closingWindowExits() {
    frame.dispatchEvent(new WindowEvent(frame,WindowEvent.WINDOW_CLOSING));
    assertTrue(exited);
  }

  @Test
  public void answersMistakes() throws Exception {
    // An empty line gives no reply, so each later reply appears in the order typed; port 1 is
    // expected to refuse the connection.
    type("");
    type("hello");
    type("/whois bob");
    type("/server");
    type("/join");
    type("/msg bob");
    type("/server localhost 1");
    await("commands.\n\nJoin a channel first: /join #channel\nNot connected: use /server host first.\n"
        +"Usage: /server host [port [nick]]\nUsage: /join #channel\nUsage: /msg target text\n"
        +"Cannot connect: java.net.ConnectException: Connection refused\n");
  }
}
