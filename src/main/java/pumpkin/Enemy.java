/*
 * Moves an enemy by its velocity each frame, can sway it sideways on a sine of its scrolled
 * height, and tracks its hit points, kill score and recharging shot energy.
 */
package pumpkin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class Enemy extends Ufo 	
{
	int m_id; //敵ID
	int m_sw; //横揺れの振れ幅
	int m_x; //基準X座標
	double m_offset; //横揺れの位相オフセット
	int m_life; //体力
	int m_energy; //エネルギー

	public Enemy(int id, Rectangle rect, Image img, Point v, int sw, Pumpkin pump)
	{
		super(rect, img, v, pump);
		m_id = id;
		// The first x is kept as the centre that the sway swings around.
		m_x = rect.x;
		m_sw = sw;
		//動き作成用オフセット値算出
		if(m_id == 2)
			m_offset = Math.random() * 6.28;
		else
			m_offset = Math.random() * 3.14;
		//体力
		if(m_id == 4)
			m_life = 2;
		else
			m_life = 1;
		//エネルギー：初期化
		m_energy = 50;
	}

	//表示処理
	public void show(Graphics g)
	{
		//移動
		m_Rect.x += m_v.x;
		m_Rect.y += m_v.y;
		
		//座標補正値
		int yc = m_Rect.y + m_Pumpkin.m_spaceY;
	
		if(m_sw > 0)
		{
			// x = m_x + round(m_sw * sin(yc * 0.015 + m_offset)); for example, m_sw 20, offset 0
			// and yc 105 give sin(1.575), about 1, so x is m_x + 20.
			m_Rect.x = m_x + Math.round((float) (m_sw * Math.sin(yc * 0.015 + m_offset)));	//(角度,オフセット)
		}
		
		// m_Rectc keeps the screen position that drawing and checkHit use.
		m_Rectc.setLocation(m_Rect.x, yc);

		// Energy comes back by one per frame, up to a cap of 50.
		if(m_energy < 50)
			m_energy++;

		g.drawImage(m_Img, m_Rectc.x, m_Rectc.y, null); 
	}

	//ヒットチェック
	public boolean checkHit(Bullet b)
	{
		Point pt = b.getPoint();
		//弾の生存判定＆当たり判定
		if(b.isAlive() & m_Rectc.contains(pt))
		{
			//体力0ならスコア加算
			m_life--;
			// Id 4 lives through its first hit; an id outside 0..4 scores 0.
			if(!isAlive())
			{
				int s = 0;	//加算用カウンタ

				//ID別スコア計算
				switch(m_id){
				case 0:
					s = 10;
					break;
				case 1:
					s = 30;
					break;
				case 2:
					s = 40;
					break;
				case 3:
					s = 50;
					break;
				case 4:
					s = 80;
					break;
				}
				m_Pumpkin.addScore(s);
			}
			return true;
		}
		return false;
	}

	//ショット処理
	public boolean shoot()
	{
		double db = 0.0;	//発射確率
		
		//id別発射確率
		switch(m_id){
		case 0:
		case 3:
			db = 0.0;
			break;
		case 1:
			db = 0.05;
			break;
		case 2:
			db = 0.15;
			break;
		case 4:
			db = 0.2;
			break;
		}
		
		//発射判定：エネルギー値が30以上
		if(Math.random() < db & m_energy >= 30)
		{
			m_energy -= 30;
			return true;
		}
		
		return false;
	}

	//生死判定
	public boolean isAlive()
	{
		return (m_life > 0)?true:false;
	}
}
