/*
 * Shows an image centred in a borderless window for a set time, then closes it. The constructor
 * builds a new JWindow, shows it, and starts a background thread that sleeps for waitTime
 * milliseconds and then hides and disposes that window on the Swing event thread.
 */
package fenriro;

import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SplashWindow extends JWindow{

    public SplashWindow(String filename, Frame f, long waitTime) {
        
        JWindow window = new JWindow();
        
        
        try {
        // Any exception while loading the image is printed and the window still opens.
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource(filename)));
        window.getContentPane().add(
            new JLabel("", icon, SwingConstants.CENTER));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Position and size are fixed pixel values.
        window.setBounds(500, 150, 510, 285);
        window.setVisible(true);
                // hides and disposes the splash window
                final Runnable closerRunner = new Runnable(){
                    @Override
                    public void run(){
                        window.setVisible(false);
                        window.dispose();
                    }
                };
                // waits for the pause, then closes the splash window on the event thread
                Runnable waitRunner = new Runnable(){
                    public void run(){
                        try {
                            Thread.sleep(waitTime);
                            // invokeAndWait blocks this thread until the closer has run; an
                            // interrupted sleep skips closing.
                            SwingUtilities.invokeAndWait(closerRunner);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                Thread splashThread = new Thread(waitRunner, "SplashThread");
                splashThread.start();
            }
}
