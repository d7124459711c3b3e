/*
 * Moves a shot up or down each frame and draws it; once hit, it draws three growing rings, one per
 * frame, and then reports that it can be dropped.
 */
package pumpkin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

class Bullet 
{
	Point m_pt;
	int m_vy; //motion
	Image m_img;
	int m_state;
	static final int YMAX = 350;
	
	//コンストラクタ
	public Bullet(Point point, Image img, int vy){
		m_pt = point;
		m_vy = vy;
		m_img = img;
		m_state = 0;
	}
	
	//表示処理
	//画面外に飛んで行ったらfalseを返す
	public boolean show(Graphics g){
		if(m_state == 0)
			m_pt.y += m_vy;
		
		// The range check comes before drawing, so a bullet outside 10..YMAX returns false even
		// while its rings are playing.
		if(m_pt.y < 10 | m_pt.y > YMAX)
			return false;
		
		int y;
		switch(m_state){
		case 0:
			if(m_vy < 0)
				y = m_pt.y - 1;
			else
				y = m_pt.y - 4;
			g.drawImage(m_img, m_pt.x - 2, y, null);
			return true;
		case 1:
			g.drawOval(m_pt.x - 6, m_pt.y - 6, 12, 12);
			// The hit states step 1 to 2 to 3; state 3 draws the largest ring and returns false.
			++m_state;
			return true;
		case 2:
			g.drawOval(m_pt.x - 12, m_pt.y - 12, 24, 24);
			++m_state;
			return true;
		case 3:
			g.drawOval(m_pt.x - 20, m_pt.y - 20, 40, 40);
			++m_state;
			return false;
		}
		return false;
	}
	
	//絶命処理
	public void setHit(){
		// Only a flying bullet starts the rings, so a second hit does not restart them.
		if(m_state == 0)
			m_state = 1;
	}
	
	public Point getPoint(){
		return m_pt;
	}
	
	//生きてるか
	public boolean isAlive(){
		return (m_state == 0)?true:false;
	}
}
