package com.bramemex.db2laui;

import com.bramemex.db2.Logger;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.InputStream;

/**
 * 
 * This class loads an Image and registers it so that it
 * can be included as part of a JFrame.
 *
 */
public class ImageCanvas extends Canvas
{

	/* member data */
	private Image image;
    private boolean bIsError;

	
    /**
     * The caller supplies a ready Image; this blocks until it has loaded, so the canvas size is
     * known once the constructor returns.
     */
    public ImageCanvas(Image image)
    {
    	bIsError = false;
        loadImage(image);
    }

    /**
     * The file name is resolved against the classpath root. If the resource is missing or cannot
     * be read, the error is logged and the canvas keeps no image.
     */
    public ImageCanvas(Class anchor, String imageFilename)
    {
        try 
        {
            /*
             * The getResourceAsStream call must specify an absolute path.
             */
            imageFilename = "/"+imageFilename;
            InputStream imageStream = anchor.getResourceAsStream(imageFilename);
            byte[] imageBytes;
            try
            {
                imageBytes = imageStream.readAllBytes();
            }
            finally
            {
                if (imageStream != null)
                {
                    imageStream.close();
                }
            }
            loadImage(Toolkit.getDefaultToolkit().createImage(imageBytes));
        }
        catch (Exception e) 
        {
            Logger.getRootLogger().error(Messages.getString("ImageCanvas.imageLoadError")+imageFilename, e);
        }
    }

    public void paint(Graphics g) 
    {
        g.drawImage(image, 0, 0, this);
    }

    private void loadImage(Image newImage) 
    {
        image = newImage;
        /*
         * MediaTracker is a utility class to track the status of a number of media objects.
         */
        MediaTracker mediaTracker = new MediaTracker(this);
        mediaTracker.addImage(image, 0);
        try 
        {
            /*
             * Wait for the specified image to load.
             * waitForID only reports ERRORED or COMPLETE.
             */
            mediaTracker.waitForID(0);
            /*
             * See if loading the image resulted in generating an error.
             */
            bIsError = mediaTracker.isErrorID(0);
        }
        catch (InterruptedException e) 
        {
            Logger.getRootLogger().error(Messages.getString("ImageCanvas.imageLoadError"), e);
        }
        // This runs after the wait so that the width and height are already known when the size is
        // set.
        setSize(image.getWidth(null), image.getHeight(null));
    }
    
    public boolean isError()
    {
    	// False unless the tracker reported an error. An interrupted wait leaves the earlier value
    	// in place.
    	return bIsError;
    }
    
}
