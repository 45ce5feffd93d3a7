/*
 * Maps an external tbUserId to the internal user id, backed by two bounded in-memory maps held in
 * static fields. A lookup first checks the map of known ids, then a map of ids already found to
 * have no registration, and only then queries the registration manager, caching the outcome in one
 * map or the other. The manager is a static field filled from the Spring context when this
 * component is created, so lookups depend on that having happened first.
 */
package com.cyrirex.web.common;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;
import com.ibatis.common.logging.Log;
import com.ibatis.common.logging.LogFactory;
import com.cyrirex.user.domain.register.TaoBaoRegister;
import com.cyrirex.user.manager.UCTaoBaoRegisterManager;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class WapUserIdConvertor implements ApplicationContextAware  {
    
    private static final transient Log log = LogFactory.getLog(WapUserIdConvertor.class);
    
    //默认缓存大小
    private final static int DEFAULT_LOCALCACHE_SIZE = 519045;
    
    
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
    		throws BeansException {
    	// Locking on the class keeps the static manager assigned only once, even if several
    	// contexts create this bean.
    	synchronized (WapUserIdConvertor.class) {
			if(WapUserIdConvertor.uCTaoBaoRegisterManager == null){
				WapUserIdConvertor.uCTaoBaoRegisterManager = applicationContext.getBean(UCTaoBaoRegisterManager.class);
			}			
		}
    }
    
	private volatile static UCTaoBaoRegisterManager uCTaoBaoRegisterManager;
    /**
     * taoBaoUserId-->UserId本地cache池  长期使用 
     * 利用 lrucache算法 本cache容量设置为非常大
     * 而采用此种算法中 当cache个数大于某阀定值 不被使用频次较少的 cache将被移除
     * 
     */
    private static ConcurrentLinkedHashMap<Long, Long> userIdCacheMap = new ConcurrentLinkedHashMap.Builder<Long, Long>()
			.maximumWeightedCapacity(DEFAULT_LOCALCACHE_SIZE).build();
    
    /**
     * 缓存不是Tb用户的tbUserId
     */
    private static ConcurrentLinkedHashMap<Long, Long> NOT_TB_USER_MAP = new ConcurrentLinkedHashMap.Builder<Long, Long>()
			.maximumWeightedCapacity(DEFAULT_LOCALCACHE_SIZE).build();

    public static Long getUserIdByTbUserId(final long tbUserId){
    	// Zero and negative ids return null without any lookup.
    	if(tbUserId <=0){
    		return null;
    	}
    	Long userId = userIdCacheMap.get(tbUserId);
    	if(userId !=null){
    		return userId;
    	}
    	
    	//已知不是Tb用户的直接返回，避免重复查库
    	if(NOT_TB_USER_MAP.containsKey(tbUserId)){
    		return null;
    	}else{
    		TaoBaoRegister taoBaoRegister = uCTaoBaoRegisterManager.getTaoBaoRegisterByTbUserId(tbUserId);
        	if(taoBaoRegister !=null){
        		userIdCacheMap.put(tbUserId, taoBaoRegister.getUserId());
        		return taoBaoRegister.getUserId();
        	}else{
        		// The 0 value is only a placeholder; membership alone marks the id as unregistered
        		// until the map evicts it.
        		NOT_TB_USER_MAP.put(tbUserId, 0l);
        		log.error("[WapUserIdConvertor]找不到tbUserId="+tbUserId+"的用户");
        		return null;
        	}
    	}
    	
    }
}
