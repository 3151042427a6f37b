/*
 * Turns a score job into request parameters and the server's reply into a History of GlobalEntry
 * rows. The parsed list is also stored in GameController's global list, where later screens read
 * it.
 */
package tube42.same.core;

import java.util.Vector;

import tube42.lib.cloud.BaseCloudHandler;
import tube42.lib.cloud.CloudPage;
import tube42.lib.cloud.UrlEncoder;
import tube42.lib.job.CloudJob;
import tube42.same.game.Game;
import tube42.same.game.History;
import tube42.same.game.GlobalEntry;

/**
 * Sends a player's figures to the score server and reads back the ranked list: one row a line,
 * "index TAB highlight TAB name TAB score TAB percent TAB challenges", the name URL-encoded.
 */
final class ScoreHandler extends BaseCloudHandler
{
    private UrlEncoder encoder = new UrlEncoder();

    ScoreHandler(String url)
    {
        super(url);
    }

    public boolean prepare(CloudJob job, CloudPage page)
    {
        // The Game comes from the job payload. Its name is URL-encoded before it is sent, and the
        // score, percent and challenge count are sent as decimal strings.
        final Game game = (Game) job.payload;
        page.addParam("id", GameController.session.getId());
        page.addParam("name", encoder.encode(game.getName()));
        page.addParam("score", "" + game.getStats().getBestScore());
        page.addParam("percent", "" + game.getStats().getCompletion());
        page.addParam("challenges", "" + game.getChallengeStats().countFilled());
        return true;
    }

    public Object buildResult(CloudJob job, CloudPage page)
    {
        History list = new History(0, 0);
        Vector row;
        // Reads rows until splitResponse gives null. A row with fewer than six fields drops the
        // whole list and returns null, which leaves the stored global list as it was.
        while((row = page.splitResponse("\t")) != null) {
            if(row.size() < 6)
                return null;
            list.addItem(new GlobalEntry(
                    Integer.parseInt((String) row.elementAt(0)),
                    Integer.parseInt((String) row.elementAt(1)),
                    encoder.decode((String) row.elementAt(2)),
                    Integer.parseInt((String) row.elementAt(3)),
                    Integer.parseInt((String) row.elementAt(4)),
                    Integer.parseInt((String) row.elementAt(5))));
        }
        GameController.globalScores = list;
        return list;
    }
}
