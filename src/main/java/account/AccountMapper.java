package account;

/**
 * The sign-in mapper as the Alipay flow names it.
 */
public final class AccountMapper extends UserMapper {
    public AccountMapper(AccountRepository repository, int kind) {
        super(repository, kind);
    }
}
