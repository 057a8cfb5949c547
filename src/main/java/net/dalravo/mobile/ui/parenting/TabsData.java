/*
 * Holds five tab labels and two matching icon sets, normal and highlighted, as parallel arrays:
 * index i in each refers to the same tab, so all three must keep the same order and length.
 */
package net.dalravo.mobile.ui.parenting;

import net.bhyf.babytrain.R;

public class TabsData {

	public static String[] boards = {
			"育儿天地","活动专区","家长问答","积分好礼","自助服务",			
		};
	

	public static int[] normalIconRes = new int[]{
			
			R.drawable.icon_parenting_default,
			R.drawable.icon_activity_default,
			R.drawable.icon_problem_default,
			R.drawable.icon_integral_default,
			R.drawable.icon_service_default,
	};
	
	public static int[] litghtIconRes = new int[]{
			
			R.drawable.icon_parenting_pressed,
			R.drawable.icon_activity_pressed,
			R.drawable.icon_problem_pressed,
			R.drawable.icon_integral_pressed,
			R.drawable.icon_service_pressed,
	};
}
