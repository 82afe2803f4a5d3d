#!/usr/bin/env bash
# SL pw - stand-in for the lawyer's smart card (tries and tests only).
#
# Makes, at run time, a SoftHSM2 token that the program reaches through PKCS#11 as it would reach
# the lawyer's CNS card: a key and an authentication certificate valid now, carrying the TEST
# codice fiscale RSSMRA80A01H501U in the two forms KeyLoader reads
#   subject SERIALNUMBER=TINIT-RSSMRA80A01H501U  and  CN=RSSMRA80A01H501U/7420032000123456.abcd=
# with Extended Key Usage clientAuth (1.3.6.1.5.5.7.3.2). Nothing binary is kept in the repository:
# everything is made in the folder given below. Also writes a PKCS#12 file with the same identity,
# for the CertificateDialog path (key store on file).
#
# Usage: make_token.sh [DIR]
#   DIR        where the token, softhsm2.conf and the PKCS#12 files go
#              (default: $SLPW_SOFTHSM_DIR, else /tmp/slpw-softhsm). It is emptied first.
#   SLPW_TOKEN_EXPIRED (env) = none | extra | only      (default: none)
#              none : the token holds only the valid entry (alias "auth").
#              extra: the token holds the valid entry and a second, EXPIRED one (alias "expired").
#              only : the token holds only the EXPIRED entry (alias "expired").
#
# What it makes in DIR:
#   softhsm2.conf          -> export SOFTHSM2_CONF=DIR/softhsm2.conf (printed at the end)
#   tokens/                   the SoftHSM2 token, label CNS-TEST, user PIN 12345678, SO PIN 87654321
#   p11.cfg                   a SunPKCS11 configuration (name/library/slot = -1) for keytool or Java
#   lawyer.p12                PKCS#12, password "testtest", alias "auth", the valid identity
#   lawyer-expired.p12        PKCS#12, password "testtest", alias "expired", an expired identity
#
# In the program: library /usr/lib/softhsm/libsofthsm2.so (chosen with "Sfoglia" in the smart-card
# dialog, or last-PKCS11-file-name in slpw.ini), slot left blank, PIN 12345678; the program must run
# with SOFTHSM2_CONF set as printed.
#
# Needs: softhsm2 (Debian package softhsm2) and keytool (JDK 17). Nothing else.
set -euo pipefail

DIR="${1:-${SLPW_SOFTHSM_DIR:-/tmp/slpw-softhsm}}"
MODE="${SLPW_TOKEN_EXPIRED:-none}"
LIB="${SLPW_PKCS11_LIB:-/usr/lib/softhsm/libsofthsm2.so}"
LABEL="CNS-TEST"
USER_PIN="12345678"
SO_PIN="87654321"
P12_PASS="testtest"
CF="RSSMRA80A01H501U"
DNAME="CN=${CF}/7420032000123456.abcd\\=, SERIALNUMBER=TINIT-${CF}, GIVENNAME=MARIO, SURNAME=ROSSI, O=Test Avvocati, C=IT"
DNAME_EXP="CN=${CF}/7420032000000001.wxyz\\=, SERIALNUMBER=TINIT-${CF}, GIVENNAME=MARIO, SURNAME=ROSSI, O=Test Avvocati, C=IT"

case "$MODE" in none|extra|only) ;; *) echo "SLPW_TOKEN_EXPIRED must be none, extra or only" >&2; exit 2;; esac
command -v softhsm2-util >/dev/null || { echo "softhsm2-util missing: apt-get install -y softhsm2" >&2; exit 1; }
command -v keytool >/dev/null || { echo "keytool missing (JDK 17)" >&2; exit 1; }
[ -e "$LIB" ] || { echo "PKCS#11 library $LIB missing: apt-get install -y softhsm2" >&2; exit 1; }

case "$DIR" in /|"") echo "refusing DIR=$DIR" >&2; exit 2;; esac
mkdir -p "$DIR"
DIR="$(cd "$DIR" && pwd)"
rm -rf "$DIR/tokens" "$DIR"/*.p12 "$DIR/p11.cfg" "$DIR/softhsm2.conf"
mkdir -p "$DIR/tokens"

cat > "$DIR/softhsm2.conf" <<EOF
# SoftHSM2 configuration of the SL pw test token (made by stubs/smartcard/make_token.sh)
directories.tokendir = $DIR/tokens
objectstore.backend = file
log.level = ERROR
slots.removable = false
EOF
export SOFTHSM2_CONF="$DIR/softhsm2.conf"

cat > "$DIR/p11.cfg" <<EOF
name = SLpwTestToken
library = $LIB
slot = -1
EOF

softhsm2-util --init-token --free --label "$LABEL" --so-pin "$SO_PIN" --pin "$USER_PIN" >/dev/null

# Key pairs and certificates, first in PKCS#12 files (self-signed, RSA 2048, SHA256withRSA).
keytool -genkeypair -noprompt -keystore "$DIR/lawyer.p12" -storetype PKCS12 \
  -storepass "$P12_PASS" -keypass "$P12_PASS" -alias auth \
  -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 3650 -startdate -1d \
  -dname "$DNAME" \
  -ext "KeyUsage:critical=digitalSignature,keyEncipherment" -ext "ExtendedKeyUsage=clientAuth" >/dev/null
# Expired: valid from 3 years ago for 365 days.
keytool -genkeypair -noprompt -keystore "$DIR/lawyer-expired.p12" -storetype PKCS12 \
  -storepass "$P12_PASS" -keypass "$P12_PASS" -alias expired \
  -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 365 -startdate -3y \
  -dname "$DNAME_EXP" \
  -ext "KeyUsage:critical=digitalSignature,keyEncipherment" -ext "ExtendedKeyUsage=clientAuth" >/dev/null

# Copy them into the token through SunPKCS11: key and certificate get the same CKA_ID.
to_token() {  # $1 = p12 file, $2 = alias
  keytool -importkeystore -noprompt \
    -srckeystore "$1" -srcstoretype PKCS12 -srcstorepass "$P12_PASS" -srcalias "$2" -srckeypass "$P12_PASS" \
    -destkeystore NONE -deststoretype PKCS11 -deststorepass "$USER_PIN" -destalias "$2" \
    -addprovider SunPKCS11 -providerArg "$DIR/p11.cfg" >/dev/null
}
if [ "$MODE" != only ]; then to_token "$DIR/lawyer.p12" auth; fi
if [ "$MODE" != none ]; then to_token "$DIR/lawyer-expired.p12" expired; fi

echo "SoftHSM2 token '$LABEL' made in $DIR/tokens (entries: $(keytool -list -keystore NONE -storetype PKCS11 \
  -storepass "$USER_PIN" -addprovider SunPKCS11 -providerArg "$DIR/p11.cfg" 2>/dev/null | grep -c PrivateKeyEntry) ; expired: $MODE)"
echo "PKCS#11 library: $LIB   user PIN: $USER_PIN   SO PIN: $SO_PIN   slot: leave blank (-1)"
echo "PKCS#12 files: $DIR/lawyer.p12, $DIR/lawyer-expired.p12 (password: $P12_PASS)"
echo "export SOFTHSM2_CONF=$DIR/softhsm2.conf"
