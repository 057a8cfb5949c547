/*
 * Returns one shared MyService after initialising it with the application's current login info, or
 * null when there is none, plus the injected user-agent provider.
 */
package net.dalravo.mobile.ui;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.IOException;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.api.UserAgentProvider;
import net.dalravo.mobile.ui.bean.User;

@EBean(scope = Scope.Singleton)
public class MyServiceProvider {
  @Bean
  public MyService service;

  @Bean
  public UserAgentProvider userAgentProvider;

  public MyApplication application;

  /**
   * Calls init on the same injected service each time, so every caller gets back one shared
   * instance.
   */
  public MyService getMyService(MyApplication app) throws IOException {

      if(app.getUser_2().getLoginInfo() != null) {
          User.LoginInfo userInfo  = app.getUser_2().getLoginInfo();
          service.init(userInfo, userAgentProvider, app);
      }else{
          service.init(null, userAgentProvider, app);
      }
      return service;

  }
}
