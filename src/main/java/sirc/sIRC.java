package sirc;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Terminates the application when its window is closed.
class sIRCWindowAdapter extends WindowAdapter
{
    private sIRC frame;
    public void windowClosing(WindowEvent e)
    {
        // Closing the window ends the program as exit() does, with status 0.
        frame.exit();
    }
    sIRCWindowAdapter(sIRC frame)
    {
        super();
        this.frame = frame;
    }
}

public class sIRC extends Frame implements MessageRelay
{
    private static final String VERSION	    = "0.83.b";
    private static final String VERDATE	    = "1997.08.26";
    private static final String TITLE	    = "sIRC";
	private static final String DESCRIPTION = "A simple IRC client.";

    private UserInterface userinterface;
    private IRCClient     ircclient;

    public sIRC()
    {
        super(TITLE);

        addWindowListener(new sIRCWindowAdapter(this));

        // Both components must exist before the relay calls below, because relayToUserInterface
        // writes straight to userinterface and would fail if it were still null.
        userinterface = new UserInterface(this);
        ircclient     = new IRCClient(this);

        relayToUserInterface(TITLE + " - " + DESCRIPTION + "\n");
        relayToUserInterface("ver " + VERSION + ", " + VERDATE + "\n");
        relayToUserInterface("\n");
        relayToUserInterface("For more information, please contact "  + "\"" +  "http://www.ircclient.example/sirc/"  + "\"" + ".\n");
        relayToUserInterface("Type " +  "\"" +  "/commands" +  "\"" + " for a list of commands.\n");
        relayToUserInterface("\n");

        add(userinterface);

        pack();
        // Runs after pack() so this fixed 525 by 400 size replaces the packed size.
        setSize(525, 400);
        show();
    }

    public String getVersion()
    {
        return(VERSION + " " + VERDATE);
    }

/**         This sends a text string to the IRCClient class.
                @param message
                        the message
                @see MessageRelay
       */
    public void relayToIRCClient(String message)
    {
        ircclient.processMessage(message);
    }

/**         This sends a text string to the UserInterface class.
                @param message
                        the message
                @see MessageRelay
       */
    public void relayToUserInterface(String message)
    {
        userinterface.displayString(message);
    }

/**         Returns the versions of the sIRC component classes.
                @return
                        An array of Strings describing the sIRC classes and their version.
       */
    public String[] getClassVersions()
    {
        // Entries are in a fixed order: this frame, then the user interface, then the IRC client.
        return new String[]
        {
            getVersion(),
            userinterface.getVersion(),
            ircclient.getVersion()
        };
    }

    public void exit()
    {
        System.exit(0);
    }

    public static final void main(String[] args)
    {
        // The constructor builds and shows the window itself, so no reference is kept.
        new sIRC();
    }
}
