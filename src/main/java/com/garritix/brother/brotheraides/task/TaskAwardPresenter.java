/*
 * Claims task rewards and reports successful claims back to a caller. submitAward posts the task
 * type and rule ids through a TaskListPresenter that has this object attached as its view. Replies
 * therefore arrive through onDataReply and onErrorReply, which cast the payload to DataEntity and
 * route it to handleAwardResult or handleAwardError. The static updateTaskButton separately maps a
 * task's daily status and type onto a button's label, enabled state and background.
 */
package com.garritix.brother.brotheraides.task;

import android.content.Context;
import android.widget.Button;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.task.bean.TaskAwardEntity;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;

import java.util.LinkedHashMap;

public class TaskAwardPresenter implements PresenterContract.View2 {
  private Context context;
  private TaskListPresenter taskRequester;
  private AwardCallback callback;

  @Override
  public void showLoading() {
  }

  @Override
  public void hideLoading() {
  }

  @Override
  public void onErrorReply(String url, int code, Object obj) {
    handleAwardError(url, code, (DataEntity) obj);
  }

  @Override
  public void onDataReply(String url, int code, Object obj) {
    handleAwardResult(url, code, (DataEntity) obj);
  }

  public interface AwardCallback {
    void onAwardReceived(TaskAwardEntity entity, String tag);
  }

  /**
   * Attaching to a new TaskListPresenter makes this object the receiver of that presenter's
   * replies; the context is only used for error handling.
   */
  public TaskAwardPresenter(Context context) {
    this.context = context;
    taskRequester = new TaskListPresenter();
    taskRequester.attachView(this);
  }

  /**
   * For today_status "0", type "1" gets the read label and type "2" the go-finish label, while
   * other types keep their current text. Status "2" means the award can be claimed. Any other
   * value, including null, shows finished and disables the button.
   */
  public static void updateTaskButton(Button button, String today_status, String type_id) {
    if ("0".equals(today_status)) {
      if ("1".equals(type_id)) {
        button.setText(ApplicationHelper.getStringById(R.string.task_read_once));
      } else if ("2".equals(type_id)) {
        button.setText(ApplicationHelper.getStringById(R.string.task_go_finish));
      }
      button.setEnabled(true);
      button.setBackgroundResource(R.mipmap.btn_bg_yellow);
    } else if ("2".equals(today_status)) {
      button.setText(ApplicationHelper.getStringById(R.string.task_get_award));
      button.setEnabled(true);
      button.setBackgroundResource(R.mipmap.btn_bg_yellow);
    } else {
      button.setText(ApplicationHelper.getStringById(R.string.task_finished));
      button.setEnabled(false);
      button.setBackgroundResource(R.mipmap.btn_bg_gray);
    }
  }

  public void submitAward(String typeId, String giveRuleId) {
    LinkedHashMap<String, String> postMap = new LinkedHashMap<>();
    postMap.put("typeid", typeId);
    postMap.put("give_ruleid", giveRuleId);

    // The award URL used here is the one handleAwardResult matches before firing the callback.
    taskRequester.claimTaskAward(ApiUrls.taskAddGoldUrl, postMap);
  }

  public void handleAwardResult(String url, int code, DataEntity entity) {
    // Only award-claim responses with code 0 reach the callback. setCallback must have been
    // called before such a response arrives, because callback is used without a null check.
    if (ApiUrls.taskAddGoldUrl.equals(url) && code == 0) {
      TaskAwardEntity awardEntity = (TaskAwardEntity) entity.data;
      // The tag is passed through unparsed; TaskFragment splits it on '|' into type and status.
      String tag = entity.tag;
      callback.onAwardReceived(awardEntity, tag);
    }
  }

  public void handleAwardError(String url, int code, DataEntity entity) {
    // url and code are ignored; the entity and stored context go to the shared error handler.
    AppUtils2.handleEntityError(entity, context);
  }

  public void setCallback(AwardCallback callback) {
    this.callback = callback;
  }
}
