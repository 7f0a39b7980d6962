/*
 * Holds a fixed in-memory catalogue of pet care reminders for breed ids 1 and 2, and a singleton
 * controller that reads that catalogue and runs remote reminder operations. Catalogue lookups run
 * synchronously over one static list. Each network method builds a Controller, calls callStart,
 * and does its work on a background HTTP thread, reporting through callNext and callComplete or
 * through callError. The two read methods first report a local cached result on the IO command
 * queue, then fetch remotely and save the response locally. Open, close, finish and reopen post a
 * PetNoticeChangeEvent on the common event bus after completing, with code 1, 2, 3 and 1
 * respectively.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.entity.NoticeBean;
import callara.client.android.library.events.PetNoticeChangeEvent;
import callara.client.android.library.http.bean.GetPetNoticeHistoryBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import yourpet.client.android.corelibrary.EventBusUtil;

public class NoticeController extends BaseControllers {

	/**
	 * Shared by every caller and filled once by the static initializer below. Insertion order is
	 * the order the list methods return, and getNoticeByBreedAndType returns the first entry
	 * matching breed and type.
	 */
	private static List<NoticeBean> sNoticeBeans = new ArrayList<>();

	static {
		//狗狗
		sNoticeBeans.add(new NoticeBean(1, 1, "免疫", "第一针疫苗：出生后45天，注射第一针；\n第二针疫苗：与上一针间隔21天；\n第三针疫苗+狂犬疫苗：与上一针间隔21天；\n补充疫苗+狂犬疫苗：每年注射一次。", 0, 5, "按时免疫，呵护宝贝健康"));
		// For breed 1, type 3 is added before type 2, so getAllDogNotices lists 体外驱虫 before 体内驱虫.
		// For breed 2 the order is reversed.
		sNoticeBeans.add(new NoticeBean(1, 3, "体外驱虫", "6周龄以下或者体重少于1公斤的狗狗，需咨询医生使用体外驱虫药；\n6周龄以上的狗狗，每隔一个月，驱虫一次。", 0, 5, "让虫子远离您的宝贝"));
		sNoticeBeans.add(new NoticeBean(1, 2, "体内驱虫", "1月龄以下的狗狗，需咨询医生使用驱虫药；\n1月龄以上6月龄以下的狗狗，每隔1个月驱虫一次；\n6月龄以上的狗狗，每隔三个月驱虫一次。", 0, 5, "定时驱虫，皮肤更健康"));
		// The month is read only once, when the class is initialised, so the bathing value below
		// stays fixed for the life of the process.
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based and APRIL through SEPTEMBER covers months 3 to 8. A class
		// loaded in May (4) stores 8, and one loaded in October (9) stores 15, matching the summer
		// and winter intervals in the text.
		sNoticeBeans.add(new NoticeBean(1, 4, "洗澡", "冬天一般每15天一次，夏天一般每8天一次；\n在空气湿度大或阴雨天时，应延期洗澡为宜。", (calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) <= Calendar.SEPTEMBER) ? 8 : 15, 3, "洗完白白的宝贝更可爱哦"));
		sNoticeBeans.add(new NoticeBean(1, 5, "体检", "宠物体检一般每年一次即可；\n应将宠物送到正规专业的动物医院进行体检。", 365, 5, "定期体检好处多多"));
		sNoticeBeans.add(new NoticeBean(1, 6, "挤肛门腺", "挤肛门腺次数不用太频繁，15天一次即可。\n定期检查肛门部的液囊。", 15, 3, "及时挤一挤，狗狗排便更轻松"));
		sNoticeBeans.add(new NoticeBean(1, 7, "剪指甲", "一般狗狗每隔7天修剪一次；\n根据指甲生长速度，可适当延后。", 7, 2, "爱剪指甲的都是好孩子"));
		sNoticeBeans.add(new NoticeBean(1, 8, "剪毛", "视狗狗毛发生长程度而定，一般一个月修剪一次即可；\n短毛狗可不需要剪毛或者相对减少剪毛次数。", 30, 5, "剪出萌萌的发型，mua~"));
		sNoticeBeans.add(new NoticeBean(1, 9, "刷牙", "建议每7天至少帮狗狗刷一次牙；\n因为牙刷的毛质较硬，在帮狗狗刷牙的时候切记不能用力，以免牙龈出血。", 7, 2, "勤刷牙，预防牙结石"));
		sNoticeBeans.add(new NoticeBean(1, 10, "耳道清理", "建议每7天帮狗狗清理一次耳道；\n拔除耳毛不可经常，间隔期十天至一个月。", 7, 2, "耳道清一清，声音更动听"));
		sNoticeBeans.add(new NoticeBean(1, 11, "清洁眼睛", "建议每7天至少帮狗狗清洁眼睛一次；\n建议减少使用含类固醇的眼药水，用久了会容易导致青光眼，必须要谨慎。", 7, 2, "勤清理，预防眼部疾病"));

		//猫
		sNoticeBeans.add(new NoticeBean(2, 1, "免疫", "第一针疫苗：出生后56天，注射第一针；\n第二针疫苗：与上一针间隔21天；\n第三针疫苗+狂犬疫苗：与上一针间隔21天；\n补充疫苗+狂犬疫苗：每年注射一次。", 0, 5, "按时免疫，呵护宝贝健康"));
		// Breed 2 has no entries for types 6 to 9, so looking those up for breed 2 returns null.
		sNoticeBeans.add(new NoticeBean(2, 2, "体内驱虫", "1月龄以下的猫猫，需咨询医生使用驱虫药；\n1月龄以上6月龄以下的猫猫，每隔1个月驱虫一次；\n6月龄以上的猫猫，每隔三个月驱虫一次。", 0, 5, "定时驱虫，皮肤更健康"));
		sNoticeBeans.add(new NoticeBean(2, 3, "体外驱虫", "6周龄以下或者体重少于1公斤的猫猫，需咨询医生使用体外驱虫药；\n6周龄以上的猫猫，每隔一个月驱虫一次。", 0, 5, "让虫子远离您的宝贝"));
		sNoticeBeans.add(new NoticeBean(2, 4, "洗澡", "猫比较爱干净，平时自己也会有清理的习惯，一般30天洗一次即可；\n注射疫苗后，一周内不能洗澡。", 30, 5, "洗完白白的宝贝更可爱哦"));
		sNoticeBeans.add(new NoticeBean(2, 5, "体检", "宠物体检一般每年一次即可；\n应将宠物送到正规专业的动物医院进行体检。", 365, 5, "定期体检好处多多"));
		sNoticeBeans.add(new NoticeBean(2, 10, "耳道清理", "建议每7天帮猫猫清理一次耳道；\n拔除耳毛不可经常，间隔期十天至一个月。", 7, 2, "耳道清一清，声音更动听"));
		sNoticeBeans.add(new NoticeBean(2, 11, "清洁眼睛", "建议每7天至少帮猫猫清洁眼睛一次；\n若发现猫咪的眼睛有污物或者流泪的时候也可随时为清理。", 7, 2, "勤清理，预防眼部疾病"));
	}

	/**
	 * Private, so the only instance is the one created by SingletonHolder.
	 */
	private NoticeController() {
	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * makes that creation happen once even with concurrent callers.
	 */
	private static class SingletonHolder {
		public static final NoticeController INSTANCE = new NoticeController();
	};

	public static NoticeController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/** 获取所有狗狗提醒列表 */
	public List<NoticeBean> getAllDogNotices() {
		// A new list is built on each call, so callers can add to or remove from it without
		// changing the catalogue. The NoticeBean objects themselves are the shared catalogue
		// entries.
		List<NoticeBean> noticeBeans = new ArrayList<>();
		for (NoticeBean noticeBean : sNoticeBeans) {
			if (noticeBean.breedId == 1) {
				noticeBeans.add(noticeBean);
			}
		}

		return noticeBeans;
	}
	/** 获取所有猫猫提醒列表 */
	public List<NoticeBean> getAllCatNotices() {
		List<NoticeBean> noticeBeans = new ArrayList<>();
		for (NoticeBean noticeBean : sNoticeBeans) {
			if (noticeBean.breedId == 2) {
				noticeBeans.add(noticeBean);
			}
		}

		return noticeBeans;
	}

	/** 根据宠物类型获取提醒内容 */
	public NoticeBean getNoticeByBreedAndType(int breedId, int noticeType) {
		// Any breed other than 1 or 2 skips the search. A null return therefore means either an
		// unknown breed or no entry for that type.
		if (breedId == 1 || breedId == 2) {
			Iterator<NoticeBean> iterator = sNoticeBeans.iterator();
			while (iterator.hasNext()) {
				NoticeBean noticeBean = iterator.next();
				if (noticeBean.breedId == breedId && noticeBean.noticeType == noticeType) {
					return noticeBean;
				}
			}
		}

		return null;
	}


	/**
	 * 获取宠物提醒历史记录列表
	 *
	 * @param account 用户
	 * @param petId 宠物id
	 * @param noticeType 提醒类型
	 * @param listener 监听  关联的数据类型　{@link GetPetNoticeHistoryBean}
	 * @return 此服务的{@link Controller}
	 */
	public Controller getPetNoticeHistory(final Account account,
		final long petId,
		final int noticeType,
		Listener<GetPetNoticeHistoryBean> listener
	) {
		final Controller controller = new Controller(account, listener, petId, noticeType);

		// callStart runs on the caller's thread before any work is queued, so the listener sees
		// the start before a cache or network result.
		callStart(controller);
		runToAsyncCommandQueueWithIO(new Runnable() {

			@Override
			public void run() {
				try {

					// A missing cache result or a null payload both count as a miss. The method
					// reports callCacheFail and still goes on to the network fetch.
					CacheResult<GetPetNoticeHistoryBean> cr = account.getLocalPetStore().getPetNoticeHistory(petId, noticeType);
					if(cr != null && cr.result != null) {
						callCacheComplete(controller, cr.result);
					} else {
						callCacheFail(controller);
					}

					// The remote fetch is queued only after the cache step finishes. It runs on
					// another thread, so its exceptions are handled by the inner try, not the
					// outer one.
					runToAsyncThreadWithHttp(new Runnable() {
						@Override
						public void run() {
							try {
								// Cancellation is checked only before the request is sent. A
								// cancel that arrives during the request still leads to callNext
								// and callComplete.
								if(!controller.isCancel()) {
									GetPetNoticeHistoryBean getPetNoticeHistoryBean = account.getRemotePetStore().getPetNoticeHistory(controller.getTag(), petId, noticeType);

									// The listener receives the remote bean before it is written
									// to the local store. An exception thrown while saving is
									// caught below and reported through callError.
									callNext(controller, getPetNoticeHistoryBean);
									callComplete(controller);

									//保存到本地
									account.getLocalPetStore().savePetNoticeHistory(getPetNoticeHistoryBean, petId, noticeType);
								}
							} catch (ClientException e) {
								callError(controller, e);
							} catch (Exception e) {
								// Any exception that is not a ClientException is replaced by a
								// generic ClientException, so listeners only ever receive
								// ClientException errors.
								callError(controller, new ClientException("获取数据失败"));
							}
						}
					});
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * 开启宠物提醒
	 *
	 * @param account 用户
	 * @param petId 宠物id
	 * @param noticeType 提醒类型
	 * @param immuneStage 免疫阶段，免疫选填
	 * @param immuneBrand 免疫品牌，免疫选填
	 * @param lastTime 上次时间
	 * @param nextTime 下次提醒时间
	 * @param noticeDay 提前提醒天数
	 * @param listener 监听  关联的数据类型　{@link Boolean}
	 * @return 此服务的{@link Controller}
	 */
	public Controller petNoticeOpen(final Account account,
		final long petId,
		final int noticeType,
		final int immuneStage,
		final int immuneBrand,
		final long lastTime,
		final long nextTime,
		final int noticeDay,
		Listener<Boolean> listener
	) {
		// The controller is given every request argument along with the account and listener.
		final Controller controller = new Controller(account, listener, petId, noticeType, immuneStage, immuneBrand, lastTime, nextTime, noticeDay);

		callStart(controller);
		runToAsyncThreadWithHttp(new Runnable() {
			@Override
			public void run() {
				try {
					if(!controller.isCancel()) {
						// The boolean returned by the remote store is passed to the listener
						// unchanged.
						boolean result = account.getRemotePetStore().petNoticeOpen(controller.getTag(), petId, noticeType, immuneStage, immuneBrand, lastTime, nextTime, noticeDay);
						callNext(controller, result);
						callComplete(controller);

						// 1：开启
						EventBusUtil.getInstance().getCommonEventBus().post(new PetNoticeChangeEvent(1, petId, noticeType, nextTime));
					}
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * 关闭宠物提醒
	 *
	 * @param account 用户
	 * @param petId 宠物id
	 * @param noticeType 提醒类型
	 * @param listener 监听  关联的数据类型　{@link Boolean}
	 * @return 此服务的{@link Controller}
	 */
	public Controller petNoticeClose(final Account account,
		final long petId,
		final int noticeType,
		Listener<Boolean> listener
	) {
		final Controller controller = new Controller(account, listener, petId, noticeType);

		callStart(controller);
		runToAsyncThreadWithHttp(new Runnable() {
			@Override
			public void run() {
				try {
					if(!controller.isCancel()) {
						// As with opening, the remote boolean goes straight to the listener.
						boolean result = account.getRemotePetStore().petNoticeClose(controller.getTag(), petId, noticeType);
						callNext(controller, result);
						callComplete(controller);

						// 2：关闭
						EventBusUtil.getInstance().getCommonEventBus().post(new PetNoticeChangeEvent(2, petId, noticeType, 0L));
					}
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * 完成提醒
	 *
	 * @param account 用户
	 * @param petId 宠物id
	 * @param noticeType 提醒类型
	 * @param listener 监听  关联的数据类型　{@link GetPetNoticeHistoryBean}
	 * @return 此服务的{@link Controller}
	 */
	public Controller petNoticeFinish(final Account account,
		final long petId,
		final int noticeType,
		Listener<GetPetNoticeHistoryBean> listener
	) {
		final Controller controller = new Controller(account, listener, petId, noticeType);

		callStart(controller);
		runToAsyncThreadWithHttp(new Runnable() {
			@Override
			public void run() {
				try {
					if(!controller.isCancel()) {
						GetPetNoticeHistoryBean result = account.getRemotePetStore().petNoticeFinish(controller.getTag(), petId, noticeType);
						// A missing body or notice is turned into a ClientException. It is handled
						// by this method's own catch, so the event line can read
						// result.notice.nextTime.
						if(result == null || result.notice == null) {
							throw new ClientException("获取数据失败");
						}

						callNext(controller, result);
						callComplete(controller);

						// 3：完成
						EventBusUtil.getInstance().getCommonEventBus().post(new PetNoticeChangeEvent(3, petId, noticeType, result.notice.nextTime));
					}
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * 宠物提醒完成后更新完成时间
	 *
	 * @param account 用户
	 * @param petId 宠物id
	 * @param noticeType 提醒类型
	 * @param finishTime 要更改的完成时间
	 * @param listener 监听  关联的数据类型　{@link Boolean}
	 * @return 此服务的{@link Controller}
	 */
	public Controller updateFinishTime(final Account account,
		final long petId,
		final int noticeType,
		final long finishTime,
		Listener<Boolean> listener
	) {
		// This method posts no change event. Listeners of PetNoticeChangeEvent are not told about
		// a changed finish time.
		final Controller controller = new Controller(account, listener, petId, noticeType);

		callStart(controller);
		runToAsyncThreadWithHttp(new Runnable() {
			@Override
			public void run() {
				try {
					if(!controller.isCancel()) {
						// The new finishTime is sent as given, and the boolean result is relayed
						// to the listener.
						boolean result = account.getRemotePetStore().updateFinishTime(controller.getTag(), petId, noticeType, finishTime);
						callNext(controller, result);
						callComplete(controller);
					}
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * 重启宠物提醒
	 *
	 * @param listener 监听  关联的数据类型　{@link GetPetNoticeHistoryBean}
	 */
	public Controller petNoticeReOpen(final Account account,
		final long petId,
		final int noticeType,
		Listener<GetPetNoticeHistoryBean> listener
	) {
		final Controller controller = new Controller(account, listener, petId, noticeType);

		callStart(controller);
		runToAsyncThreadWithHttp(new Runnable() {
			@Override
			public void run() {
				try {
					if(!controller.isCancel()) {
						GetPetNoticeHistoryBean result = account.getRemotePetStore().petNoticeReOpen(controller.getTag(), petId, noticeType);
						// Same null check as petNoticeFinish, for the same reason.
						if(result == null || result.notice == null) {
							throw new ClientException("获取数据失败");
						}

						callNext(controller, result);
						callComplete(controller);

						// 1：开启
						EventBusUtil.getInstance().getCommonEventBus().post(new PetNoticeChangeEvent(1, petId, noticeType, result.notice.nextTime));
					}
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * 获取免疫品牌
	 */
	public String[] getImmuneBrand(int breedId) {
		// Returns null for any breed id other than 1 or 2. Each array ends with a catch-all "其他品牌"
		// entry.
		String[] immuneBrandArray = null;

		if(breedId == 1) {
			immuneBrandArray = new String[]{"荷兰英特威", "法国梅里亚-优乐康", "美国辉瑞5联", "美国辉瑞8联", "维克和喜贝多", "其他品牌"};
		} else if(breedId == 2) {
			immuneBrandArray = new String[]{"美国辉瑞妙三多", "英特威先灵葛雅猫三联", "法国维克", "其他品牌"};
		}

		return immuneBrandArray;
	}

	/**
	 * 根据提前天数返回提醒时间文本列表
	 */
	public String[] getNoticeDayArray(int noticeDayBefore) {
		String[] noticeDayArray = null;

		// A negative argument yields null. Otherwise the index equals the number of days ahead: 2
		// gives ["当天提醒", "提前1天提醒", "提前2天提醒"], three entries.
		if(noticeDayBefore >= 0) {
			noticeDayArray = new String[noticeDayBefore + 1];
			noticeDayArray[0] = "当天提醒";
			for(int i = 1; i < noticeDayBefore + 1; i++) {
				noticeDayArray[i] = "提前" + i + "天提醒";
			}
		}

		return noticeDayArray;
	}

	/**
	 * 获取宠物当前提醒设置
	 *
	 * @param listener 监听  关联的数据类型　{@link GetPetNoticeHistoryBean}
	 */
	public Controller getPetNoticeInfo(final Account account,
		final long petId,
		final int noticeType,
		Listener<GetPetNoticeHistoryBean> listener
	) {
		// Same cache-then-network flow as getPetNoticeHistory, but it reads and saves through the
		// store's info methods and calls petNoticeInfo remotely.
		final Controller controller = new Controller(account, listener, petId, noticeType);

		callStart(controller);
		runToAsyncCommandQueueWithIO(new Runnable() {

			@Override
			public void run() {
				try {

					// A cache miss is reported with callCacheFail, and the remote fetch below
					// still runs.
					CacheResult<GetPetNoticeHistoryBean> cr = account.getLocalPetStore().getPetNoticeInfo(petId, noticeType);
					if(cr != null && cr.result != null) {
						callCacheComplete(controller, cr.result);
					} else {
						callCacheFail(controller);
					}

					runToAsyncThreadWithHttp(new Runnable() {
						@Override
						public void run() {
							try {
								if(!controller.isCancel()) {
									// Cancellation is checked only here, before the request. The
									// response is saved locally after the listener is notified.
									GetPetNoticeHistoryBean getPetNoticeHistoryBean = account.getRemotePetStore().petNoticeInfo(controller.getTag(), petId, noticeType);

									callNext(controller, getPetNoticeHistoryBean);
									callComplete(controller);

									//保存到本地
									account.getLocalPetStore().savePetNoticeInfo(getPetNoticeHistoryBean, petId, noticeType);
								}
							} catch (ClientException e) {
								callError(controller, e);
							} catch (Exception e) {
								callError(controller, new ClientException("获取数据失败"));
							}
						}
					});
				} catch (ClientException e) {
					callError(controller, e);
				} catch (Exception e) {
					callError(controller, new ClientException("获取数据失败"));
				}
			}
		});

		return controller;
	}

	/**
	 * Only the upper bound is checked. A type of 12 or more returns "", while a negative type
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getName(int noticeType) {
		String name = "";

		// Index 0 is empty so that each index equals a noticeType in the catalogue: 2 gives 体内驱虫
		// and 11 gives 清洁眼睛, matching the catalogue entries.
		String[] noticeDesArray = new String[]{"", "免疫", "体内驱虫", "体外驱虫", "洗澡", "体检", "挤肛门腺", "剪指甲", "剪毛", "刷牙", "耳道清理", "清洁眼睛"};
		if(noticeDesArray != null && noticeType < noticeDesArray.length) {
			name = noticeDesArray[noticeType];
		}
		return name;
	}
}
