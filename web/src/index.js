// The app's wallet and signing page. The screens call these four functions through
// WebView.evaluateJavascript; each answer is an object the WebView hands back as JSON.
import { generateSeed, deriveKeypair, deriveAddress, sign } from 'ripple-keypairs';
import { encode, encodeForSigning } from 'ripple-binary-codec';
import { isValidClassicAddress } from 'ripple-address-codec';
import { sha512 } from '@xrplf/isomorphic/sha512';
import { bytesToHex, hexToBytes } from '@xrplf/isomorphic/utils';

// Prefix of a signed transaction's hash: "TXN\0".
const TRANSACTION_ID_PREFIX = '54584E00';

function walletOf(secret) {
    return { wallet: { address: deriveAddress(deriveKeypair(secret).publicKey), secret: secret } };
}

// A new wallet: { wallet: { address, secret } }.
function generateAddress() {
    return walletOf(generateSeed({ algorithm: 'ecdsa-secp256k1' }));
}

// The wallet of a secret, or null when the secret is not one.
function checkAddress(secret) {
    try {
        return walletOf(secret);
    } catch (e) {
        return null;
    }
}

// { wallet: true } when the text is an account address.
function isValidAddress(address) {
    return { wallet: isValidClassicAddress(address) };
}

// Signs the transaction JSON text with the secret: { signedTransaction, hash }.
function signJson(txJson, secret) {
    const keypair = deriveKeypair(secret);
    const tx = JSON.parse(txJson);
    tx.SigningPubKey = keypair.publicKey;
    tx.TxnSignature = sign(encodeForSigning(tx), keypair.privateKey);
    const blob = encode(tx);
    const hash = bytesToHex(sha512(hexToBytes(TRANSACTION_ID_PREFIX + blob)).slice(0, 32));
    return { signedTransaction: blob, hash: hash };
}

globalThis.generateAddress = generateAddress;
globalThis.checkAddress = checkAddress;
globalThis.isValidAddress = isValidAddress;
globalThis.signJson = signJson;
