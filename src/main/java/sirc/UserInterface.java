/*
 * AWT panel with a read-only scrolling text area above a one-line input field. Pressing Enter in
 * the field clears it and forwards the typed text to the relay given at construction. Text for
 * display is appended through displayString.
 */
package sirc;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UserInterface extends Panel implements ActionListener {
  
  private static final String VERSION = "0.75.b";
  private static final String VERDATE = "1997.08.26";
  
  private MessageRelay messagerelay;
  private TextArea textarea;
  private TextField textfield;
  
  private Font monospaced;
  private Font sansserif;

  
  
  public UserInterface(MessageRelay messagerelay) {
    super();

    this.messagerelay = messagerelay;
    
    monospaced = new Font("Monospaced",Font.PLAIN,12);
    sansserif = new Font("SansSerif",Font.PLAIN,12);

    setBackground(SystemColor.inactiveCaption);
    setLayout(new BorderLayout(2,3));
    // Zero rows and columns leave sizing to the BorderLayout, and with no horizontal scrollbar
    // long lines wrap.
    textarea = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
    textarea.setEditable(false);
    
    textarea.setFont(sansserif);
    
    textfield = new TextField();
    textfield.addActionListener(this);
    textfield.setEditable(true);
    
    textfield.setFont(sansserif);
  
    add("South",textfield);
    add("Center",textarea);

  }
  
  public String getVersion() {
    return VERSION+" "+VERDATE;
  }
  
  protected void displayString(String line) {
    // No newline is added, so callers must end each line themselves.
    textarea.append(line);
  }
  
  public void actionPerformed(ActionEvent ae) {
    if(ae.getSource()==textfield) {
      // Clearing first is harmless because getActionCommand still holds the submitted text.
      textfield.setText("");
      messagerelay.relayToIRCClient(ae.getActionCommand());
    }
  }
  
  
}
