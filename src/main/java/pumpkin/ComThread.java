/*
 * Posts a score to the server script on its own thread, then hands the reply lines, or null on
 * failure, to the Pumpkin applet.
 */
package pumpkin;

import java.applet.Applet;
import java.util.Vector;

/**
 * スコアをサーバに送信するスレッド
 */
public class ComThread extends Thread
{
	int m_score;
	CgiCom m_CgiCom;
	Pumpkin m_Pumpkin;
	static final String WRITE_HIGH = "write_pump.cgi";	
				
    /**
     * コンストラクタ
     * ＜注意点＞
     * 親クラスのコンストラクタを引数なしで呼び出している
     */
    public ComThread(int score,Applet app)
	{
		m_score = score;
		// The cast needs the given applet to be a Pumpkin, or it throws ClassCastException.
		m_Pumpkin = (Pumpkin)app;
        m_CgiCom = new CgiCom(app);        
    }

    public void run()
	{
		//サーバにスコアの値を書き込む
        Vector v = m_CgiCom.writeData(WRITE_HIGH,String.valueOf(m_score));
		m_Pumpkin.setHighScore(v);
		stop();
	}
}
