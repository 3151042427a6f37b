package tube42.lib.ui;

import javax.microedition.lcdui.Image;

import tube42.lib.util.MessageHandler;

/**
 * helper class to scale images using fixed point numbers.
 * since the operations on Image may be costly we go through two steps
 *
 * 1) halve the image as long as it stays more than twice the target size
 * 2) bilinear scaling to the exact size
 */
public class ImageScaler
{
    public ImageScaler()
    {
    }

    /** scale image */
    public static Image scale(Image src, int newW, int newH, 
        boolean alpha, boolean updateMsg)
    {

        int w = src.getWidth();
        int h = src.getHeight();

        // At the same size, src itself is returned, not a copy.
        if(newW == w && newH == h) return src;

        // 1st: scale 1/2
        while(w > newW << 1 && h > newH << 1)
        {
            // scale 1/2 w/h, each target pixel is the average of 2x2 pixels
            final int s1 = w / 2;
            // Odd sizes round down, so the last column or row is dropped.
            final int s2 = h / 2;
            int [] t = new int[s1*s2];
            // Holds two source rows, which are read together for each output row.
            int [] imageData = new int [w << 1];
            int z = 0;
            for(int y = 0; y < s2; y++) 
            {
                src.getRGB(imageData, 0, w, 0, y << 1, w, 2);
                int y1_base = 0;
                int y2_base = w;
                for(int x = 0; x < s1; x++) {
                    final int a = imageData[y1_base];
                    final int b = imageData[y1_base + 1];
                    final int c = imageData[y2_base]; 
                    final int d = imageData[y2_base + 1];

                    final int rb = 
                        (a&0xff00ff) + (b&0xff00ff) + (c&0xff00ff) + (d&0xff00ff);
                    // Each alpha/green part is shifted down first, so the sum of four alphas still
                    // fits in 32 bits.
                    final int ag = 
                        ((a&0xff00ff00) >>> 2) + ((b&0xff00ff00) >>> 2)
                        + ((c&0xff00ff00) >>> 2) + ((d&0xff00ff00) >>> 2);
                    // Red and blue were summed at full size, so they are divided by 4 here. Alpha
                    // and green were already divided before the sum.
                    t[z++] =
                        ((rb >> 2) & 0xff00ff) | (ag & 0xff00ff00);
            
                    y1_base += 2;
                    y2_base += 2;
                }
            }
            src = Image.createRGBImage(t, s1, s2, true);
            // Example: 400x300 to 90x60 halves to 200x150 and then 100x75. It stops because 100 is
            // not above 180.
            w /= 2;
            h /= 2;
        }

        // 2nd: scale to exact size (bilinear, 8 bit fixed point)
        int [] t = new int[newW * newH];
        int [] row1 = new int[w];
        int [] row2 = new int[w];
        int z = 0;
        for(int y = 0; y < newH; y++) {
            // Source row in 8.8 fixed point. For example, h=75, newH=60, y=1 gives fy=320, so y1=1
            // and wy=64, a quarter of the way toward row 2. This needs newH*h below 2^23 to stay
            // in int range.
            final int fy = (y * h << 8) / newH;
            final int y1 = fy >> 8;
            int wy = fy & 0xff;
            int y2 = y1 + 1;
            // On the last row there is no row below, so its weight is set to 0 and nothing outside
            // the image is read.
            if(y2 >= h) {
                y2 = h - 1;
                wy = 0;
            }
            src.getRGB(row1, 0, w, 0, y1, w, 1);
            // The second row is read only when it contributes.
            if(wy != 0) src.getRGB(row2, 0, w, 0, y2, w, 1);

            for(int x = 0; x < newW; x++) {
                final int fx = (x * w << 8) / newW;
                final int x1 = fx >> 8;
                int wx = fx & 0xff;
                int x2 = x1 + 1;
                // The last column is clamped the same way as the last row.
                if(x2 >= w) {
                    x2 = w - 1;
                    wx = 0;
                }
                final int c1 = row1[x1];
                final int c2 = row1[x2];
                int left, right;
                if(wy == 0) {
                    left = c1;
                    right = c2;
                } else {
                    // A larger wy moves the colour toward the lower row, because blend() gives its
                    // weight to the first colour.
                    left = BlendHandler.blend(row2[x1], c1, wy);
                    right = BlendHandler.blend(row2[x2], c2, wy);
                }
                t[z++] = BlendHandler.blend(right, left, wx);
            }
        }
        return Image.createRGBImage(t, newW, newH, true);
    }


    // DATA
    private int id;
    private MessageHandler listener;
    private Object data;
    private Object tag;

    /** 
     *  create an entry with id, data, tag and listener
     */

    public ImageScaler(int id, Object data, Object tag, MessageHandler l)
    {
        // Plain holder. All four values are returned as given.
        this.id = id;
        this.data = data;
        this.tag = tag;
        this.listener = l;
    }

    public int getId()
    {
        return id;
    }

    public Object getData()
    {
        return data;
    }

    public Object getTag()
    {
        return tag;
    }

    public MessageHandler getListener()
    {
        return listener;
    }

}
