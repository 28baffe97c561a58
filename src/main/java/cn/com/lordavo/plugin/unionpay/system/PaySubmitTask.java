/*
 * Carries out a payment with a card already bound on this device, reporting only through the
 * GetPaySubmitInterface callback. run first copies the login name and user id into Configure
 * statics, decodes the bound-card list and finds the card whose bind id matches bindId. It then
 * sends an order query built from the decoded orderData and stores the parsed reply in the static
 * Configure.orderInfoEntity. The pay request is built from that shared entity plus the card
 * number, phone number, SMS MAC and code. The result string is built from that entity and the
 * parsed pay reply. Because the order data and the user fields live in Configure, any other code
 * that writes them between these steps changes what this task sends.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.m;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayOrderResultEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;

import java.util.List;

/**
 * 支付
 */
final class PaySubmitTask implements Runnable {
    private final String loginName;
    private final String userId;
    /**
     * Stored by the constructor; run builds its requests only from the other fields and from
     * Configure.
     */
    final OpenUPOMP upomp;
    private final Context context;
    private final String orderData;
    private final String mobileMac;
    private final String bindId;
    /**
     * mobileMac and validateCode go into the pay request unchanged; this task does not check them.
     */
    private final String validateCode;
    private final OpenUPOMPInterface.GetPaySubmitInterface callback;

    /**
     * Only stores its arguments. A null bindId throws at the first card comparison in run and is
     * reported as an "exception" failure.
     */
    PaySubmitTask(OpenUPOMP upomp, String loginName, String userId, Context context, String bindId, String orderData, OpenUPOMPInterface.GetPaySubmitInterface callback, String mobileMac, String validateCode) {
        this.upomp = upomp;
        this.loginName = loginName;
        this.userId = userId;
        this.context = context;
        this.bindId = bindId;
        this.orderData = orderData;
        this.callback = callback;
        this.mobileMac = mobileMac;
        this.validateCode = validateCode;
    }



    /**
     * Runs a bound-card payment as two requests: an order query, then the pay submission. Each
     * outcome reaches the callback once, through Failed or Success. An exception is logged and
     * reported through Failed.
     */
    @Override
    public void run() {
        try {
            // Written before anything else because later steps read these values back from
            // Configure, not from the fields: the pay request's login name and the result's user
            // id and login name.
            Configure.mLoginName=loginName;
            Configure.mUserId=userId;
            l bindCardsDecoder = new l(context);
            String resultBindCardInfo = bindCardsDecoder.d();

            // A null entity, a response code other than "0000", or an empty card list all fall
            // through to the same "9003" failure at the end.
            cn.com.lordavo.plugin.unionpay.entity.b bkEntity = new cn.com.lordavo.plugin.unionpay.decoder.i().a(resultBindCardInfo);
            if (bkEntity != null && "0000".equals(bkEntity.getRespCode()) && bkEntity.a().size() > 0) {
                List<CardInfoEntity> carInfoList = bkEntity.a();
                String pan = "";
                String phoneNum = "";
                // Linear search for the first card whose bind id equals bindId; later cards with
                // the same bind id are ignored. With no match, pan and phoneNum stay empty.
                for (CardInfoEntity obj : carInfoList) {
                    if (bindId.equals(obj.getBindId())) {
                        pan = obj.getPan();
                        phoneNum = obj.getMobileNumber();
                        break;

                    }
                }
                // An empty pan, from no match or from a matched card with an empty number, reports
                // "9003" just like a missing card list.
                if (!TextUtils.isEmpty(pan)) {
                    /**检索订单信息*/
                    m orderDecode = new m();
                    cn.com.lordavo.plugin.unionpay.entity.h orderData_up= orderDecode.a(this.orderData);

                    // Five values of the decoded order are copied one to one into a fresh request
                    // entity before it is serialized.
                    cn.com.lordavo.plugin.unionpay.entity.i orderInfoXmlEntity = new cn.com.lordavo.plugin.unionpay.entity.i();
                    orderInfoXmlEntity.c(orderData_up.c());
                    orderInfoXmlEntity.e(orderData_up.d());
                    orderInfoXmlEntity.g(orderData_up.e());
                    orderInfoXmlEntity.u(orderData_up.f());
                    orderInfoXmlEntity.t(orderData_up.g());

                    String reqXmlCommit = cn.com.lordavo.plugin.unionpay.a.d.a(orderInfoXmlEntity);
                    // "creatxml_false" is a sentinel return value, not XML, so it is checked
                    // before anything is sent.
                    if (reqXmlCommit.equals("creatxml_false")) {
                        callback.Failed("creatxml_false", "创建xml错误!");
                        return;
                    } else {
                        // The result is checked against four sentinel strings in turn. Each match
                        // ends the task with that string as the Failed code; any other value is
                        // parsed as a reply body.
                        String respData = a.a(reqXmlCommit);
                        if ("http_resp_error".equals(respData)) {
                            callback.Failed("http_resp_error", "网络错误!");
                            return;
                        } else if ("http_resp_timeout".equals(respData)) {
                            callback.Failed("http_resp_timeout", "连接超时!");
                            return;
                        } else if ("http_resp_nonet".equals(respData)) {
                            callback.Failed("http_resp_nonet", "没有网络!");
                            return;
                        } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(respData)) {
                            callback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");
                            return;
                        }
                        cn.com.lordavo.plugin.unionpay.decoder.d orderInfo = new cn.com.lordavo.plugin.unionpay.decoder.d();
                        // Kept in the static so the pay request and the final result read the same
                        // parsed order. It replaces whatever an earlier run left there.
                        Configure.orderInfoEntity = orderInfo.a(respData);

                        if ("0000".equals(Configure.orderInfoEntity.getRespCode())) {
                            PayforOrderXmlEntity payforOrderXmlEntity = new PayforOrderXmlEntity();
                            payforOrderXmlEntity.setPayType("2");//支付方式
                            payforOrderXmlEntity.setLoginName("");//商户端用户唯一标识
                            payforOrderXmlEntity.setPassword("");//订单支付密码交易密码
                            payforOrderXmlEntity.setBackEndUrl(Configure.orderInfoEntity.j());//交易结果通知地址，后台通知交易结果
                            //银联卡支付需要的信息
                            payforOrderXmlEntity.setPin("");//支付密码
                            // The fields for paying by card details are sent empty. This flow
                            // fills only the bound-card fields below.
                            payforOrderXmlEntity.setPanDate("");
                            payforOrderXmlEntity.setCvn2("");//CVN2
                            //绑卡支付需要的信息
                            payforOrderXmlEntity.setMobileNumber(phoneNum);//绑定手机号
                            payforOrderXmlEntity.setMobileMac(mobileMac);//短信验证码MAC
                            payforOrderXmlEntity.setPan(pan);//银行卡号
                            payforOrderXmlEntity.setValidateCode(validateCode);//短信验证码
                            // This second setLoginName overwrites the empty value set above, so
                            // the request carries Configure.mLoginName.
                            payforOrderXmlEntity.setLoginName(Configure.mLoginName);//商户端用户唯一标识
                            payforOrderXmlEntity.setTransTimeout(Configure.orderInfoEntity.i());//交易超时时间限制

                            payforOrderXmlEntity.setMerchantName(Configure.orderInfoEntity.c());//商户简称
                            payforOrderXmlEntity.setMerchantId(Configure.orderInfoEntity.b());//商户号
                            payforOrderXmlEntity.setMerchantOrderId(Configure.orderInfoEntity.d());//商户订单号
                            payforOrderXmlEntity.setMerchantOrderTime(Configure.orderInfoEntity.f());//商户订单时间
                            payforOrderXmlEntity.setMerchantOrderAmt(Configure.orderInfoEntity.e());//订单金额
                            payforOrderXmlEntity.setMerchantOrderDesc(Configure.orderInfoEntity.g());//商户订单描述
                            payforOrderXmlEntity.setSign(Configure.orderInfoEntity.k());//签名
                            payforOrderXmlEntity.setMerchantPublicCert(Configure.orderInfoEntity.h());//商户公钥证书
                            // Serialized with two empty leading arguments; the same
                            // "creatxml_false" sentinel marks a failed build.
                            String reqXmlsubmit = cn.com.lordavo.plugin.unionpay.a.d.a("", "", payforOrderXmlEntity);
                            if ("creatxml_false".equals(reqXmlsubmit)) {
                                callback.Failed("creatxml_false", "创建xml错误!");
                                return;
                            } else {
                                // Same four sentinels and Failed codes as the order query.
                                String respData2 = a.a(reqXmlsubmit);
                                if ("http_resp_error".equals(respData2)) {
                                    callback.Failed("http_resp_error", "网络错误!");
                                    return;
                                } else if ("http_resp_timeout".equals(respData2)) {
                                    callback.Failed("http_resp_timeout", "连接超时!");
                                    return;
                                } else if ("http_resp_nonet".equals(respData2)) {
                                    callback.Failed("http_resp_nonet", "没有网络!");
                                    return;
                                } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(respData2)) {
                                    callback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");
                                    return;
                                }
                                //解析返回的订单数据
                                PayforOrderDecoder payforOrderDecoder = new PayforOrderDecoder();
                                // The pay reply is parsed into PayforOrderXmlEntity, the same type
                                // used to build the request.
                                PayforOrderXmlEntity data = payforOrderDecoder.getParserData(respData2);

                                if ("0000".equals(data.getRespCode())) {
                                    PayOrderResultEntity resultEntity = new PayOrderResultEntity();
                                    // Code and description come from the pay reply, while the
                                    // merchant id, amount, order id and time come from the earlier
                                    // order reply.
                                    resultEntity.setRespCode(data.getRespCode());
                                    resultEntity.setRespDesc(data.getRespDesc());
                                    resultEntity.setMerchantId(Configure.orderInfoEntity.b());
                                    resultEntity.setMerchantOrderAmt(Configure.orderInfoEntity.e());
                                    resultEntity.setMerchantOrderId(Configure.orderInfoEntity.d());
                                    resultEntity.setMerchantOrderTime(Configure.orderInfoEntity.f());
                                    resultEntity.setUserId(Configure.mUserId);
                                    resultEntity.setLoginName(Configure.mLoginName);
                                    // The result entity is turned into a string, and that string
                                    // is the only argument to Success.
                                    String resultStr = cn.com.lordavo.plugin.unionpay.a.e.a(resultEntity);
                                    callback.Success(resultStr);
                                } else {
                                    // A non-"0000" pay reply passes its own code and description
                                    // straight to Failed.
                                    callback.Failed(data.getRespCode(), data.getRespDesc());
                                }
                            }
                        } else {
                            // The order query was rejected, so no pay request is built. Its code
                            // and description go to Failed.
                            callback.Failed(Configure.orderInfoEntity.getRespCode(), Configure.orderInfoEntity.getRespDesc());

                        }
                    }
                } else {
                    callback.Failed("9003", "该银行卡未在本机进行过支付");
                }
            } else {
                callback.Failed("9003", "该银行卡未在本机进行过支付");
            }
        } catch (Exception ex) {
            // Any exception ends here, including a null decoded entity dereferenced above.
            // String.valueOf turns a null message into "null", so Failed never gets a null
            // description.
            Log.e("error", String.valueOf(ex.getMessage()), ex);
            callback.Failed("exception", String.valueOf(ex.getMessage()));
        }
    }



}
