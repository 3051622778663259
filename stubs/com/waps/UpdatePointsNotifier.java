// Stand-in: the callback of the points account (see AppConnect).
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int balance);

	void getUpdatePointsFailed(String error);
}
