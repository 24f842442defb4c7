/*
 * Turns lines typed in the window into IRC protocol lines, and server lines back into text for the
 * window, with MessageRelay as the link both ways. processMessage parses each typed line and ends
 * in send, privmsg or connect. connect opens the socket, registers the nick and starts a reader
 * thread that passes each server line to receive. The socket, writer and current channel are
 * shared by the typing side and that reader thread, and text for the user goes through show.
 */
package sirc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IRCClient {

  private static final String VERSION = "0.80.b";
  private static final String VERDATE = "1997.08.26";
  /**
   * Paired by index with messagerelay.getClassVersions() when /version labels each version.
   */
  private static final String[] CLASSES = {"sIRC", "UserInterface", "IRCClient"};
  private static final String COMMANDS = "/commands\n/server host [port [nick]]\n/join #channel\n"
      +"/msg target text\n/version\n/quit [reason]\n/anything else: sent to the server as it is";

  private MessageRelay messagerelay;
  private Socket socket;
  private PrintWriter out;
  /**
   * Target for plain typed lines; it is set only after a JOIN was actually sent, and reset to null
   * by each connect.
   */
  private String channel;

  public IRCClient(MessageRelay messagerelay) {
    this.messagerelay = messagerelay;
  }

  public String getVersion() {
    return VERSION+" "+VERDATE;
  }

  /**
   * Handles one typed line: a /command, or text for the current channel.
   */
  public void processMessage(String message) {
    if(message.isEmpty()) {
      return;
    }
    if(!message.startsWith("/")) {
      if(channel==null) {
        show("Join a channel first: /join #channel");
      } else {
        privmsg(channel,message);
      }
      return;
    }
    // For "/msg bob see you" this gives command "MSG" and rest "bob see you"; uppercasing makes
    // "/Join" and "/join" the same command.
    String[] part = message.substring(1).split(" ",2);
    String command = part[0].toUpperCase();
    String rest = part.length>1 ? part[1].trim() : "";
    // With a limit of 3, runs of spaces separate the words, and the third element keeps everything
    // after the second word.
    String[] arg = rest.split(" +",3);
    switch(command) {
      case "COMMANDS":
        show(COMMANDS);
        break;
      case "VERSION":
        String[] versions = messagerelay.getClassVersions();
        for(int i=0;i<versions.length;i++) {
          show(CLASSES[i]+" "+versions[i]);
        }
        break;
      case "SERVER":
        if(rest.isEmpty()) {
          show("Usage: /server host [port [nick]]");
        } else {
          // Port defaults to 6667 and nick to the local user name, so "/server localhost 1"
          // connects to port 1 under that name.
          connect(arg[0],arg.length>1 ? arg[1] : "6667",arg.length>2 ? arg[2] : System.getProperty("user.name"));
        }
        break;
      case "JOIN":
        if(rest.isEmpty()) {
          show("Usage: /join #channel");
        } else if(send("JOIN "+arg[0])) {
          channel = arg[0];
        }
        break;
      case "MSG":
        // Re-split into just two parts so the message text keeps its inner spaces.
        arg = rest.split(" ",2);
        if(arg.length<2) {
          show("Usage: /msg target text");
        } else {
          privmsg(arg[0],arg[1]);
        }
        break;
      case "QUIT":
        // QUIT goes to the server only if a socket was ever opened, but the client exits either
        // way.
        if(socket!=null) {
          send("QUIT"+(rest.isEmpty() ? "" : " :"+rest));
        }
        messagerelay.exit();
        break;
      default:
        // Unknown commands pass through as typed, uppercased: "/nick other" sends "NICK other".
        send(command+(rest.isEmpty() ? "" : " "+rest));
    }
  }

  private void connect(String host, String port, String nick) {
    try {
      if(socket!=null) {
        // Closing the old socket makes its reader's readLine fail, so that thread ends and reports
        // "Connection closed.".
        socket.close();
      }
      // A bad port number throws NumberFormatException here and is reported by the catch below,
      // like a refused connection.
      Socket s = new Socket(host,Integer.parseInt(port));
      socket = s;
      out = new PrintWriter(s.getOutputStream(),false,StandardCharsets.UTF_8);
      channel = null;
      send("NICK "+nick);
      send("USER "+nick+" 0 * :"+nick);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),StandardCharsets.UTF_8));
      // Server lines are read on a thread of their own, so the window stays live.
      new Thread(() -> {
        // try(s) closes the socket once the server ends the stream, so later send calls find it
        // closed and answer "Not connected".
        try(s) {
          for(String line; (line = in.readLine())!=null; ) {
            receive(line);
          }
        } catch(IOException e) {
        }
        show("Connection closed.");
      }).start();
    } catch(Exception e) {
      show("Cannot connect: "+e);
    }
  }

  private void receive(String line) {
    String[] word = line.split(" ",4);
    if(word[0].equals("PING")) {
      // Echoes the ping argument: "PING :irc.test" yields "PONG :irc.test".
      send("PONG"+line.substring(4));
    } else if(word.length==4 && word[1].equals("PRIVMSG")) {
      // ":bob!b@host" gives nick "bob"; a channel target starting with #, &, + or ! shows "<bob>
      // text", any other target shows "*bob* text".
      String nick = word[0].substring(1).split("!")[0];
      String text = word[3].replaceFirst("^:","");
      show(word[2].matches("[#&+!].*") ? "<"+nick+"> "+text : "*"+nick+"* "+text);
    } else {
      show(line);
    }
  }

  private void privmsg(String target, String text) {
    if(send("PRIVMSG "+target+" :"+text)) {
      show("-> "+target+": "+text);
    }
  }

  private boolean send(String line) {
    // A never-opened socket and a closed one both count as not connected; callers use the false
    // result to skip setting the channel or echoing a message.
    if(socket==null || socket.isClosed()) {
      show("Not connected: use /server host first.");
      return false;
    }
    // IRC lines end in CRLF, and the flush is needed because the writer was made without
    // autoflush.
    out.print(line+"\r\n");
    out.flush();
    return true;
  }

  private void show(String line) {
    messagerelay.relayToUserInterface(line+"\n");
  }

}
