package cn.ralmelor.aiyou.utils;

/**
 * 服务器接口名: each name is the last part of its URL ("http://.../webUser/" + sendOpen).
 */
public enum InterfaceMethod {
	// webUser
	sendOpen, login, getVerificationCode, setVerification, register, setPwd,
	getHome, getAd, getTarget, dateOperate, searchDate, attentionlist,
	myInfo, editInfo, editBaseInfo, editLifeInfo, editChooseInfo, editPlanInfo, editenunciative,
	editPhoto, getAlbum, delAlbum, score, sign, mail, advance, appversion,
	// product
	getCoffee, coffeeInfo,
	// job
	workspace,
	// order
	saveOrder, pay
}
