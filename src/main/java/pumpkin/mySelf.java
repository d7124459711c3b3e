/*
 * Models the player's plane, which chases the mouse cursor and plays a hit sequence. move() turns
 * the cursor position into a per-axis velocity, and show(), called each frame, moves the sprite,
 * draws it, advances the state and rebuilds the shrunken hit box. The Rectangle and Bullet checks
 * read that box and switch an ALIVE plane into state 1.
 */
package pumpkin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class mySelf {
	Image[] m_Img = new Image[7]; // 我方飞机[0],左倾[1],右倾[2],炸2[3],炸3[4],炸4[5],无敌[6]状态图像
	Rectangle m_Rect; // 飞机实位图定位矩形
	Rectangle m_Recth; // 飞机中心冲突检测域
	Point m_v = new Point(0, 0); // 飞机追踪运动速度
	Point m_ptCur = new Point(0, 0); // 鼠标当前位置
	int m_state; // 飞机当前状态
	/**
	 * Entered after the explosion frames; no code in this class ever leaves it.
	 */
	static final int STAR = 8;
	static final int ALIVE = 0;

	static final int XMAX = 250; // x轴坐标最大值
	static final int YMAX = 350; // y轴坐标最大值
	static final int XMG = 2;// 左右冲突修正值
	static final int YMG = 8;// 上下冲突修正值

	public mySelf(Rectangle rect, Image[] img) {
		m_Rect = rect;
		for (int i = 0; i < img.length; i++)
			m_Img[i] = img[i];
		// 飞机判断域初始为飞机实位图
		m_Recth = new Rectangle(m_Rect);
		m_state = ALIVE;
	}

	public void show(Graphics g) {
		Image img = null;
		switch (m_state) {
		case ALIVE:
			if (m_v.x > 0)
				img = m_Img[1];
			else if (m_v.x < 0)
				img = m_Img[2];
			else
				img = m_Img[0];
			break;
		// A hit sets state 1, and each show call advances one step, so images 3, 4 and 5 each show
		// for two frames.
		case 1:
		case 2:
			img = m_Img[3];
			m_state++;
			break;
		case 3:
		case 4:
			img = m_Img[4];
			m_state++;
			break;
		case 5:
		case 6:
			img = m_Img[5];
			m_state++;
			break;
		// Switches to STAR without drawing or moving this frame.
		case 7:
			m_state = STAR;// 炸结束
			return;
		case STAR:
			img = m_Img[6];
			break;
		default:
			return;
		}

		// 判断是否为加速运动
		if (m_state == ALIVE) {
			// STAR drifts down 2 pixels per frame until its top reaches YMAX, then falls 4 like
			// the explosion states.
			m_Rect.x += m_v.x;
			m_Rect.y += m_v.y;
		} else if (m_state == STAR & m_Rect.y < YMAX)// 无敌状态减速
			m_Rect.y += XMG;
		else
			m_Rect.y += 4;// 其余状态为加速
		m_Rect.setSize(img.getWidth(null), img.getHeight(null)); // 随着状态变化,大小改变

		g.drawImage(img, m_Rect.x, m_Rect.y, null);

		if (((m_Rect.x < 0 | m_Rect.x + m_Rect.width > XMAX | m_Rect.y < 0 | m_Rect.y
				+ m_Rect.height > YMAX) | m_Rect.contains(m_ptCur))) // 超出边界或到达鼠标位置时,停止运动
			m_v.move(0, 0);

		// Example: a 40 by 50 sprite at (10, 20) gets the box (12, 28, 36, 34).
		m_Recth.setBounds(m_Rect.x + XMG, m_Rect.y + YMG, m_Rect.width - 2
				* XMG, m_Rect.height - 2 * YMG); // 中心冲突区域
	}

	public void move(Point pc) {
		m_ptCur.move(pc.x, pc.y);
		// 获取飞机实位图中心点
		Point center = new Point(m_Rect.x
				+ Math.round(m_Rect.width / 2),
				m_Rect.y + Math.round(m_Rect.height / 2));
		// Dead zone of 10 pixels: with center x 100, cursor x 115 gives 4 and cursor x 105 gives
		// 0.
		if (pc.x > center.x + 10)
			m_v.x = 4;
		else if (pc.x < center.x - 10)
			m_v.x = -4;
		else
			m_v.x = 0;
		if (pc.y > center.y + 10)
			m_v.y = 4;
		else if (pc.y < center.y - 10)
			m_v.y = -4;
		else
			m_v.y = 0;
	}

	public Point getPoint() {
		Point center = new Point(m_Rect.x
				+ Math.round(m_Rect.width / 2),
				m_Rect.y + Math.round(m_Rect.height / 2));
		return center;
	}

	public boolean checkHit(Rectangle rc) {
		// Later hits are ignored once the state has left ALIVE.
		if (m_Recth.intersects(rc) & m_state == ALIVE) { // 只有其状态为ALIVE才可能为被撞
			m_state = 1;
			return true;
		}
		return false;
	}

	public boolean checkHit(Bullet b) {
		Point pt = b.getPoint();
		if (b.isAlive() & m_Recth.contains(pt) & m_state == ALIVE) {
			m_state = 1;
			return true;
		}
		return false;
	}

	// 与道具冲突检测
	public boolean checkHit(Star s) {
		// Unlike the other checks, this leaves the state unchanged.
		if (m_Recth.intersects(s.getRect()) & m_state == ALIVE)
			return true;
		return false;
	}

	public int getState() {
		return m_state;
	}
}
