/*
 * Reads from or posts text to a URL resolved against the applet's document base, and returns each
 * line of the reply as one Vector element. Both methods open a URLConnection and read with a
 * BufferedReader until the end of the stream. They print a message and return null if the URL is
 * malformed or any I/O step fails.
 */
package pumpkin;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class CgiCom
{
    Applet m_applet;

    public CgiCom(Applet applet) 
	{
        m_applet = applet;
    }

	//データを外部から取得
	//失敗時はnullを返す
    public Vector readData(String uName) 
	{
		URLConnection connection;	//通信用クラス
		Vector v = new Vector();	//外部戻り値格納用
        try {
			//外部への接続
			URL u = new URL(m_applet.getDocumentBase(), uName);
            connection = u.openConnection();	//接続を開く
			//外部データ受信用ストリーム作成
			InputStreamReader ir = new InputStreamReader(connection.getInputStream());
			//外部データ受信用ストリーム(バッファ)作成
			// Closing inReader closes ir as well, also when a read fails.
			try (BufferedReader inReader = new BufferedReader(ir)) {
				String line;
				//データ取得
				while((line=inReader.readLine()) != null)
				{
					v.addElement(line);
				}
			}
			return v;
        }
		catch(MalformedURLException e1)
		{
            System.out.println("Bad URL!");
        }
		catch(IOException e2)
		{
            System.out.println(e2+":"+uName);
        }
        return null;
    }

	//外部にデータを書き込む
	//失敗時はnullを返す
    public Vector writeData(String uName, String str) 
	{
		URLConnection connection;	
		Vector v = new Vector();	//帰り値用
        try {
			//外部接続
			URL u = new URL(m_applet.getDocumentBase(), uName);
            connection = u.openConnection();
			//出力を有効化
			connection.setDoOutput(true);
			//外部データ書き込み用ストリーム作成
			PrintWriter outWriter = new PrintWriter(connection.getOutputStream());
			//ストリームにデータ書き込み
			outWriter.print("string="+str);
			// Closing the writer sends the request body before getInputStream reads the reply.
			outWriter.close();
			//外部データ読み込み用ストリーム作成
			InputStreamReader ir = new InputStreamReader(connection.getInputStream());
			//外部データ受信用ストリーム(バッファ)作成
			// Closing inReader closes ir as well, also when a read fails.
			try (BufferedReader inReader = new BufferedReader(ir)) {
				String line;
				//データ取得
				while((line=inReader.readLine()) != null)
				{
					v.addElement(line);
				}
			}
			// An empty reply still gives an empty Vector, not null.
			return v;
        }
		catch(MalformedURLException e1)
		{
            System.out.println("Bad URL!");
        }
		catch(IOException e2)
		{
            System.out.println(e2+":"+uName);
        }
        return null;
    }
}
