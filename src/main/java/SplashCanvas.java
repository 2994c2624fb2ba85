/*
 * Shows a splash image centered on a white screen, then after a delay switches, on a background
 * thread, to the direction form on first run or to the main screen otherwise. The image is chosen
 * by whether the display supports color. If loading fails the image stays null and paint leaves
 * only the white fill.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas
extends Canvas
{
        
    private Image splashImage = null;

    private final int
            delayMillis = 3000;
    
    public SplashCanvas()
    {
        if (Translator.getDisplay().isColor()) {
            try {
                splashImage = Image.createImage("/splash_color.png");
            } catch (Exception e) {}
            }
        else {
            try {
                splashImage = Image.createImage("/splash_mono.png");
            } catch (Exception e) {}
            }
        
        // Start a thread to continue with app start
        new Thread()
        {
            public void run ()
            {
                try {
                    continueAfterSplash();
                } catch (Exception e)
                {
                }
            }
        }
        .start();
    }

    protected void paint(Graphics g) {
        try {
            g.setColor(0xffffff);
            g.setClip(0, 0, getWidth(), getHeight());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e1) {
        }
    }

    public void continueAfterSplash()
    {
        try
        {
            // Waits 3000 ms, three seconds; an interrupt ends the wait early.
            Thread.sleep(delayMillis);
        } catch (Exception e) {
        }
        
        // The new DirectionForm also becomes the shared instance that getInstance returns.
        if (Translator.settings.isFirstRun())
            Translator.getDisplay().setCurrent(new DirectionForm());
        else
            Translator.getDisplay().setCurrent(MainForm.getInstance());
        }

    }
