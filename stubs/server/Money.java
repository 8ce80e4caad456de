package server;

import static server.StubServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the server stand-in: income and balance, bill lines (1 service fee, 2 withdrawal),
 * withdrawals to the bound Alipay (1) or WeChat (2) account, and the bank card.
 */
final class Money {

    private Money() {
    }

    static void register(StubServer s) {
        s.route("/user/workerCer/accaulateTotalIncome", r -> {
            State.Worker w = r.worker();
            return map("totalIncome", State.money(w.income), "overMoney", State.money(w.balance));
        });
        s.route("/user/workerCer/getDetailMoney", r -> {
            List<State.Bill> bills = new ArrayList<>(r.worker().bills);
            Collections.reverse(bills);
            return State.page(bills, r.num("pageNum", 1), r.num("pageSize", 15));
        });
        s.route("/user/workerCer/withdrawApply", r -> {
            State.Worker w = r.worker();
            double amount;
            try {
                amount = Double.parseDouble(r.get("withdrawMoney"));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (amount <= 0 || State.money(amount) != amount) throw new StubServer.Refused(1, "请输入正确的提现金额");
            int type = r.num("withdrawType", 0);
            String account = type == 1 ? w.aliUserid : type == 2 ? w.wechatUnionid : null;
            if (account == null) throw new StubServer.Refused(1, "请先绑定提现账户");
            if (amount > w.balance) throw new StubServer.Refused(1, "提现金额超过可提现余额");
            w.balance = State.money(w.balance - amount);
            w.bill(2, amount, State.now());
            w.message(320, "提现申请已提交：" + amount + "元，将转入" + (type == 1 ? "支付宝 " + w.aliNickname : "微信 " + w.wechatNickname));
            w.record("申请提现" + amount + "元");
            return null;
        });
        s.route("/user/workerCer/addCreditCard", r -> {
            State.Worker w = r.worker();
            r.need("realName", "请输入持卡人姓名");
            String card = r.get("creditCard").replace(" ", "");
            if (!card.matches("\\d{12,19}")) throw new StubServer.Refused(1, "银行卡号有误");
            w.card = new java.util.LinkedHashMap<>();
            w.card.put("id", w.id);
            w.card.put("creditCard", card);
            w.card.put("bankName", r.need("bankName", "请输入开户银行"));
            w.card.put("bankAddress", r.get("bankAddress"));
            w.card.put("creditFlag", "1");
            return null;
        });
    }
}
